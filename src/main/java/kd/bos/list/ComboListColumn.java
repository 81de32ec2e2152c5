package kd.bos.list;

public class ComboListColumn {
}
