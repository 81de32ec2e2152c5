package kd.bos.filter;

public class FilterContainerFilterValues {
}
