// Stand-in for the platform's class AddCustomViewEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Lets plug-ins add their own views to a list.
 */
public class AddCustomViewEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AddCustomViewEvent(Object source) {
        super(source);
    }
}
