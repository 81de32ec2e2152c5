package kd.bos.filter;

public class FilterSchemeService {
}
