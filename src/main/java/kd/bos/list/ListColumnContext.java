package kd.bos.list;

public class ListColumnContext {
}
