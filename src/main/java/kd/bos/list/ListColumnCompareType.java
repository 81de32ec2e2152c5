package kd.bos.list;

public class ListColumnCompareType {
}
