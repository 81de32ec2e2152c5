package kd.bos.filter;

public class CommonCheckBoxFilterColumn {
}
