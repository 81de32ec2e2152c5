package kd.bos.list;

public interface IListColumnConfig {
}
