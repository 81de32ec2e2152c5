package kd.bos.list;

public class DecimalListColumn {
}
