package kd.bos.list.events;

public class SetCellFieldValueEvent {
}
