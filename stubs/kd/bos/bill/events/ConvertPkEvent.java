// Stand-in for the platform's class ConvertPkEvent.
package kd.bos.bill.events;

import java.util.EventObject;

/**
 * Asks web API plug-ins to turn the key a caller sent into the bill's primary key.
 */
public class ConvertPkEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ConvertPkEvent(Object source) {
        super(source);
    }
}
