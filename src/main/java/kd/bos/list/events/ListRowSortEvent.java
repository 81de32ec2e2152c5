package kd.bos.list.events;

import java.util.EventObject;

/**
 * Raised after the user sorted a list column, before the list is bound again.
 */
public class ListRowSortEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ListRowSortEvent(Object source) {
        super(source);
    }
}
