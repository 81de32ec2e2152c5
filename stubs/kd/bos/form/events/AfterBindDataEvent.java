// Stand-in for the platform's class AfterBindDataEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised after a control bound its data.
 */
public class AfterBindDataEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AfterBindDataEvent(Object source) {
        super(source);
    }
}
