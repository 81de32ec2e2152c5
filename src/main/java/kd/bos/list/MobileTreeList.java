package kd.bos.list;

public class MobileTreeList {
}
