package kd.bos.list.events;

public class QuerySumDataEvent {
}
