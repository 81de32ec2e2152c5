package kd.bos.list.events;

import java.util.EventObject;

/**
 * The user finished selecting in the mobile tree list; the data is what is returned to the parent.
 */
public class EndSelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object data;

    public EndSelectEvent(Object source, Object data) {
        super(source);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
