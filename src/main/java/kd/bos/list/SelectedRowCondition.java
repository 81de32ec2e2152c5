package kd.bos.list;

public class SelectedRowCondition {
}
