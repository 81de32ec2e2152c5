package kd.bos.list;

public class F7SelectedList {
}
