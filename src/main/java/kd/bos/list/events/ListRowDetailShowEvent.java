package kd.bos.list.events;

public class ListRowDetailShowEvent {
}
