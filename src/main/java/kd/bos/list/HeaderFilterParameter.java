package kd.bos.list;

public class HeaderFilterParameter {
}
