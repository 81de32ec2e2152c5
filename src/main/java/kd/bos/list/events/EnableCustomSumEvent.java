package kd.bos.list.events;

public class EnableCustomSumEvent {
}
