package kd.bos.filter.events;

public class ExpandEvent {
}
