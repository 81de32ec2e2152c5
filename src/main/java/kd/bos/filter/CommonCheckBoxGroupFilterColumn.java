package kd.bos.filter;

public class CommonCheckBoxGroupFilterColumn {
}
