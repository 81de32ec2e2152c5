package kd.bos.filter.events;

import java.util.EventObject;

/**
 * Lets plugins switch the or-query (advanced conditions joined by "or") of the filter container
 * off. It is fired only when the or-query is enabled by default.
 */
public class CloseQueryByOrEvent extends EventObject {

    private static final long serialVersionUID = -3905563170862741416L;

    private boolean queryByOr;

    public CloseQueryByOrEvent(Object source) {
        super(source);
    }

    public boolean isQueryByOr() {
        return queryByOr;
    }

    public void setQueryByOr(boolean queryByOr) {
        this.queryByOr = queryByOr;
    }
}
