package kd.bos.list;

public interface IListChild {
}
