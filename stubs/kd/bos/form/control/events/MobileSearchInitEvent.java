// Stand-in for the platform's class MobileSearchInitEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised when a mobile search box initialises.
 */
public class MobileSearchInitEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public MobileSearchInitEvent(Object source) {
        super(source);
    }
}
