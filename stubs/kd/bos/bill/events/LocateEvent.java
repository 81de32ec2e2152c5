// Stand-in for the platform's class LocateEvent.
package kd.bos.bill.events;

import java.util.EventObject;

/**
 * The position a mobile device reported.
 */
public class LocateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public LocateEvent(Object source) {
        super(source);
    }
}
