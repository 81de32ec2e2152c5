package kd.bos.list.events;

import java.util.EventObject;

/**
 * A node of the mobile tree list was selected; the data is its id.
 */
public class SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object data;

    public SelectEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
