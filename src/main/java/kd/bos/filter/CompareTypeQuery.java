package kd.bos.filter;

public class CompareTypeQuery {
}
