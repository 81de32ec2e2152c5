// Stand-in for the platform's interface IMobFormPlugin.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.bill.events.LocateEvent;
import kd.bos.form.events.TimeZoneLocationEvent;

/**
 * The hooks of a mobile form plug-in.
 */
public interface IMobFormPlugin extends IFormPlugin {

    default void locate(LocateEvent e) {
    }

    default void timeZoneLocate(TimeZoneLocationEvent e) {
    }

    default void afterMobilePageClose(EventObject e) {
    }
}
