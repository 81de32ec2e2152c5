package kd.bos.list;

public class MobileListShowParameter {
}
