package kd.bos.list;

public class SumDataViewHelper {
}
