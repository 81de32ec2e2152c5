package kd.bos.list;

public class FieldSort {
}
