package kd.bos.list;

public class DynamicTextListColumn {
}
