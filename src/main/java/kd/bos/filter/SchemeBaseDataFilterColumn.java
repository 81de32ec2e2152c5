package kd.bos.filter;

public class SchemeBaseDataFilterColumn {
}
