package kd.bos.filter.events;

public interface ExpandListener {
}
