package kd.bos.filter;

public class FastSearchGridView {
}
