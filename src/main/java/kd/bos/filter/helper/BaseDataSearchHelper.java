package kd.bos.filter.helper;

public class BaseDataSearchHelper {
}
