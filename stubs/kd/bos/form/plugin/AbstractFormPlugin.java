// Stand-in for the platform's class AbstractFormPlugin.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;

/**
 * Base of form plug-ins: the view it serves and its controls by key.
 */
public class AbstractFormPlugin implements IFormPlugin, ClickListener {

    private IFormView view;
    private String pluginName;

    public IFormView getView() {
        return view;
    }

    @Override
    public void setView(IFormView view) {
        this.view = view;
    }

    @Override
    public String getPluginName() {
        return pluginName != null ? pluginName : getClass().getName();
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /** The control of the view with this key, or null. */
    public <T extends Control> T getControl(String key) {
        return view == null ? null : view.getControl(key);
    }

    /** Makes this plug-in hear the clicks of the controls with these keys. */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Control control = getControl(key);
            if (control != null) {
                control.addClickListener(this);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
    }
}
