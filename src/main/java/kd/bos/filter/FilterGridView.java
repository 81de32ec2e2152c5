package kd.bos.filter;

public class FilterGridView {
}
