package kd.bos.list;

public class ColumnServiceContext {
}
