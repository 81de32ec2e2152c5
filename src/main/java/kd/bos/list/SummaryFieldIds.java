package kd.bos.list;

public class SummaryFieldIds {
}
