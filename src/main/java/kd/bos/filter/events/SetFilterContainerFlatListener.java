package kd.bos.filter.events;

/**
 * Listens for the layout decision of the common filter panel.
 */
public interface SetFilterContainerFlatListener {

    void setFilterContainerFlat(SetFilterContainerFlatEvent e);
}
