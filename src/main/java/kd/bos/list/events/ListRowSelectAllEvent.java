package kd.bos.list.events;

import java.util.EventObject;

/**
 * Raised when the user selects all rows of the list, before the selection is queried.
 */
public class ListRowSelectAllEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ListRowSelectAllEvent(Object source) {
        super(source);
    }
}
