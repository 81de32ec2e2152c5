package kd.bos.list;

public class ListRowEditor {
}
