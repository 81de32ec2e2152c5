// Stand-in for the platform's class BeforeBindDataEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised before a control binds its data.
 */
public class BeforeBindDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public BeforeBindDataEvent(Object source) {
        super(source);
    }
}
