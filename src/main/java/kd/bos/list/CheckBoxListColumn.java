package kd.bos.list;

public class CheckBoxListColumn {
}
