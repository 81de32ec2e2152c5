package kd.bos.list;

public class ListFeqData {
}
