package kd.bos.filter;

public class CustomBaseDataFilterColumn {
}
