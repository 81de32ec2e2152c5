package kd.bos.list;

public class BillListColumnParser {
}
