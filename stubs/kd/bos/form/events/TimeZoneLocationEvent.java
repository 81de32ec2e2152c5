// Stand-in for the platform's class TimeZoneLocationEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * The time zone a mobile device reported.
 */
public class TimeZoneLocationEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public TimeZoneLocationEvent(Object source) {
        super(source);
    }
}
