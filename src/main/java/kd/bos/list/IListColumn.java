package kd.bos.list;

public interface IListColumn {
}
