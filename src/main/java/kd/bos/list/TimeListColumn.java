package kd.bos.list;

public class TimeListColumn {
}
