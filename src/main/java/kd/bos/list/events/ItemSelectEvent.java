package kd.bos.list.events;

import java.util.EventObject;

/**
 * A node of the mobile tree list was tapped; the data is its id.
 */
public class ItemSelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object data;

    public ItemSelectEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
