package kd.bos.filter.events;

public interface SetFilterContainerFlatListener {
}
