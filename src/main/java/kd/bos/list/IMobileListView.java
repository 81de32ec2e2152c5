package kd.bos.list;

public interface IMobileListView {
}
