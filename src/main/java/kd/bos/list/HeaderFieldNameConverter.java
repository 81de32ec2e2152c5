package kd.bos.list;

public class HeaderFieldNameConverter {
}
