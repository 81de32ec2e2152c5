package kd.bos.list;

public class DateListColumn {
}
