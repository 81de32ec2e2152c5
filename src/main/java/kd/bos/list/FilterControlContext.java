package kd.bos.list;

public class FilterControlContext {
}
