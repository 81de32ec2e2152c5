package kd.bos.list;

public class AbstractListColumn {
}
