package kd.bos.list;

public class FlexListColumnDecorater {
}
