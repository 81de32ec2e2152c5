package kd.bos.list.events;

public interface ListHyperLinkClickListener {
}
