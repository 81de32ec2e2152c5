package kd.bos.list;

public class PageMode {
}
