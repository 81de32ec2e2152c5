package kd.bos.filter;

public interface IFilterGridView {
}
