// Stand-in for the platform's class ListExpandEvent.
package kd.bos.form.field.events;

import java.util.EventObject;

/**
 * Raised when a row of a list is expanded.
 */
public class ListExpandEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Object pkId;
    private final int rowIndex;

    public ListExpandEvent(Object source, Object pkId, int rowIndex) {
        super(source);
        this.pkId = pkId;
        this.rowIndex = rowIndex;
    }

    public Object getPkId() {
        return pkId;
    }

    public int getRowIndex() {
        return rowIndex;
    }
}
