// Stand-in for the platform's class Control.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.BindingContext;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.ClickListener;

/**
 * A control of a form: its key, the view it lives in and the client proxy it talks through.
 */
public class Control {

    protected String key;
    protected String id;
    protected IFormView view;
    protected IClientViewProxy clientViewProxy;
    protected List<ClickListener> clickListeners = new ArrayList<>();
    private LocaleString name;
    private int visible = -1;
    private boolean invisible;

    @SimplePropertyAttribute
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute
    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public IFormView getView() {
        return view;
    }

    /** Binds the control to its view and takes the view's client proxy. */
    public void setView(IFormView view) {
        this.view = view;
        this.clientViewProxy = view == null ? null : view.getService(IClientViewProxy.class);
    }

    public IDataModel getModel() {
        return view == null ? null : view.getModel();
    }

    @SimplePropertyAttribute
    public int getVisible() {
        return visible;
    }

    /** Visibility bit mask (one bit per view state); -1 (all bits) is visible everywhere. */
    public void setVisible(int visible) {
        this.visible = visible;
    }

    /** Hidden regardless of the visibility bits. */
    @SimplePropertyAttribute
    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** The metadata the client needs to create this control. */
    public Map<String, Object> createClientConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("id", key);
        return config;
    }

    /** Pushes the control's data to the client; nothing to push for a plain control. */
    public void bindData(BindingContext bctx) {
    }

    /** Receives the value the client posts back; a plain control keeps nothing. */
    public void postBack(Object value) {
    }
}
