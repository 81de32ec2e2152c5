package kd.bos.filter;

public class FilterSchemeUIProxy {
}
