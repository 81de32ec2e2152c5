package kd.bos.list;

public class ListColumnToListField {
}
