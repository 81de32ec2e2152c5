package kd.bos.list;

public class MobileList {
}
