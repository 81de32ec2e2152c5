package kd.bos.list.events;

public class BillClosedCallBackEvent {
}
