// Stand-in for the platform's interface IBillPlugin.
package kd.bos.bill;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.form.plugin.IFormPlugin;

/**
 * The hooks of a bill form plug-in.
 */
public interface IBillPlugin extends IFormPlugin {

    default void afterLoadData(EventObject e) {
    }

    default void loadData(LoadDataEventArgs e) {
    }
}
