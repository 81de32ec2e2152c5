package kd.bos.list;

public class BillListSelection {
}
