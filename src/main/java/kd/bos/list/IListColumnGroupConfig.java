package kd.bos.list;

public interface IListColumnGroupConfig {
}
