// Stand-in for the platform's class ScrollListEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised when a list scrolls to another block of rows.
 */
public class ScrollListEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int start;
    private final int limit;

    public ScrollListEvent(Object source, int start, int limit) {
        super(source);
        this.start = start;
        this.limit = limit;
    }

    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }
}
