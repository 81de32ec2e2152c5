package kd.bos.list;

public interface IListView {
}
