package kd.bos.filter;

public class CompareTypeModelCollection {
}
