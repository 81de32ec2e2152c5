package kd.bos.filter;

public class ListColumnCompareHelper {
}
