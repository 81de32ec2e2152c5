package kd.bos.list.events;

import java.util.EventObject;

/**
 * Raised before the entry rows of one bill are expanded under its list row.
 */
public class ListRowDetailShowEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object pkId;

    public ListRowDetailShowEvent(Object source, Object pkId) {
        super(source);
        this.pkId = pkId;
    }

    /**
     * The primary key of the bill whose entries are shown.
     */
    public Object getPkId() {
        return pkId;
    }
}
