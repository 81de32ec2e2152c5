package kd.bos.filter.events;

import java.util.EventObject;

/**
 * Lets plugins decline the new (flat) layout of the common filter panel. The new layout is kept
 * unless a plugin sets newFilter to false.
 */
public class SetFilterContainerFlatEvent extends EventObject {

    private static final long serialVersionUID = -1195042733502711935L;

    private boolean newFilter = true;

    public SetFilterContainerFlatEvent(Object source) {
        super(source);
    }

    public boolean isNewFilter() {
        return newFilter;
    }

    public void setNewFilter(boolean newFilter) {
        this.newFilter = newFilter;
    }
}
