package kd.bos.list.events;

public interface QueryBillDataCountListener {
}
