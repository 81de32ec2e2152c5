package kd.bos.list;

public interface ITreeListView {
}
