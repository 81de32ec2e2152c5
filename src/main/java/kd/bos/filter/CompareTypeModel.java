package kd.bos.filter;

public class CompareTypeModel {
}
