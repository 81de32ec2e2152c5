// Stand-in for the platform's interface IFormPlugin.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.form.IFormView;

/**
 * A form plug-in: the hooks the engine calls while a form lives. Every hook does nothing unless
 * the plug-in overrides it.
 */
public interface IFormPlugin {

    /** The name the plug-in is traced under: its class name. */
    default String getPluginName() {
        return getClass().getName();
    }

    default void setView(IFormView view) {
    }

    default void initialize() {
    }

    default void registerListener(EventObject e) {
    }
}
