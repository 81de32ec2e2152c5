package kd.bos.list.events;

import java.util.EventObject;

/**
 * The mobile tree list's back button was pressed; the data is the current node id.
 */
public class BackPressedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object data;

    public BackPressedEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
