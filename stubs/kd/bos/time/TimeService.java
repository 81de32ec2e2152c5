// Stand-in for the platform's class TimeService.
package kd.bos.time;

import java.util.Date;

/** The system time. */
public class TimeService {

    public Date getCurrentSystemTime() {
        return new Date();
    }
}
