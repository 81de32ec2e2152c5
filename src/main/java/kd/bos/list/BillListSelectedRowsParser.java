package kd.bos.list;

public class BillListSelectedRowsParser {
}
