package kd.bos.list;

public class ListOperationColumn {
}
