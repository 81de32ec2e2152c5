// Stand-in for the platform's interface IBillWebApiPlugin.
package kd.bos.bill;

import kd.bos.bill.events.ConvertPkEvent;

/**
 * A plug-in serving a bill's custom web API.
 */
public interface IBillWebApiPlugin {

    String getFormId();

    void setFormId(String formId);

    /** Turns the key the caller sent into the bill's primary key. */
    default void convertPk(ConvertPkEvent e) {
    }
}
