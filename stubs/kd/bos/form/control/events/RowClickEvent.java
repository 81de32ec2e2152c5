// Stand-in for the platform's class RowClickEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised when a row of a grid is clicked.
 */
public class RowClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int row;

    public RowClickEvent(Object source, int row) {
        super(source);
        this.row = row;
    }

    public int getRow() {
        return row;
    }
}
