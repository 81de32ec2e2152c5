package kd.bos.list;

public class ViewCommonUtil {
}
