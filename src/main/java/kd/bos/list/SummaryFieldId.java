package kd.bos.list;

public class SummaryFieldId {
}
