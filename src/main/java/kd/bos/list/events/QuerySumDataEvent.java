package kd.bos.list.events;

import java.util.EventObject;

/**
 * Raised before the list queries the totals of its summed columns.
 */
public class QuerySumDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public QuerySumDataEvent(Object source) {
        super(source);
    }
}
