package kd.bos.list.events;

/**
 * Called when all rows of the current page are selected or cleared.
 */
public interface SelectPageAllRowsListener {

    void selectPageAllRows(SelectPageAllRowsEvent e);
}
