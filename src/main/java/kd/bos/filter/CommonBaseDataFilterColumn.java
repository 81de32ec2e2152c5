package kd.bos.filter;

public class CommonBaseDataFilterColumn {
}
