package kd.bos.list;

public class ListBillParameterLoader {
}
