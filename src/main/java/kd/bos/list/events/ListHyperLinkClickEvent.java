package kd.bos.list.events;

public class ListHyperLinkClickEvent {
}
