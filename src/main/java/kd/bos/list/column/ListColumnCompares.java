package kd.bos.list.column;

public class ListColumnCompares {
}
