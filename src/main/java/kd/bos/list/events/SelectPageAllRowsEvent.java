package kd.bos.list.events;

import java.util.EventObject;

/**
 * Raised when the user selects or clears every row of the current page.
 */
public class SelectPageAllRowsEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SelectPageAllRowsEvent(Object source) {
        super(source);
    }
}
