package kd.bos.list;

public class ListColumnGroupConfigUtil {
}
