package kd.bos.list;

public class MobileSearch {
}
