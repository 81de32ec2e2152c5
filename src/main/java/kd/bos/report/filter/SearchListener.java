package kd.bos.report.filter;

public interface SearchListener {
}
