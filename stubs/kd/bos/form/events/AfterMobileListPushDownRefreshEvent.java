// Stand-in for the platform's class AfterMobileListPushDownRefreshEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised after a mobile list was pulled down to refresh.
 */
public class AfterMobileListPushDownRefreshEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AfterMobileListPushDownRefreshEvent(Object source) {
        super(source);
    }
}
