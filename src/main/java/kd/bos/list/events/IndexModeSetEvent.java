package kd.bos.list.events;

import java.util.EventObject;

/**
 * Lets plug-ins put the list into index mode (paging by index without counting).
 */
public class IndexModeSetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private boolean indexMode;

    public IndexModeSetEvent(Object source) {
        super(source);
    }

    public boolean isIndexMode() {
        return indexMode;
    }

    public void setIndexMode(boolean indexMode) {
        this.indexMode = indexMode;
    }
}
