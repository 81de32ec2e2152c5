package kd.bos.list;

public class ListYzjChat {
}
