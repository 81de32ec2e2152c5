package kd.bos.filter.events;

import java.util.EventObject;

/**
 * Fired when the filter container is expanded or collapsed.
 */
public class ExpandEvent extends EventObject {

    private static final long serialVersionUID = 6373624405187741232L;

    private final boolean expand;

    public ExpandEvent(Object source, boolean expand) {
        super(source);
        this.expand = expand;
    }

    /**
     * @return true when expanded, false when collapsed
     */
    public boolean isExpand() {
        return expand;
    }
}
