package kd.bos.list;

public class MulBdPermUtil {
}
