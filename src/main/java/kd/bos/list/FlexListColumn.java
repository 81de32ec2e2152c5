package kd.bos.list;

public class FlexListColumn {
}
