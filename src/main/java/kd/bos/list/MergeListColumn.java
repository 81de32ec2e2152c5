package kd.bos.list;

public class MergeListColumn {
}
