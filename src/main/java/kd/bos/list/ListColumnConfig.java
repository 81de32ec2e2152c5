package kd.bos.list;

public class ListColumnConfig {
}
