package kd.bos.metadata.list;

public class ListFormAp {
}
