package kd.bos.list.events;

public interface CreateListColumnsListener {
}
