package kd.bos.list.events;

public class ChatEvent {
}
