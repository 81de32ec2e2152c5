package kd.bos.list;

public enum SeqColumnType {
}
