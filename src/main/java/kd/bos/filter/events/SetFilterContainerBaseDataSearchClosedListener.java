package kd.bos.filter.events;

/**
 * Listens for the base data fields whose search box the filter container closes.
 */
public interface SetFilterContainerBaseDataSearchClosedListener {

    void setFilterContainerBaseDataSearchClosed(SetFilterContainerBaseDataSearchClosedEvent e);
}
