package kd.bos.filter;

public class SchemeCodeType {
}
