// Stand-in for the platform's class FormView.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ClientViewProxy;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.PageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.mvc.SessionManager;
import kd.bos.service.IUserService;

/**
 * A form opened on a page: its controls by key, its services by class (page cache, client proxy,
 * plug-in proxy, data model, ...), its plug-ins, the forms it showed and the operations run on
 * it. Messages and notifications go to the client proxy as actions, in order.
 */
public class FormView implements IFormView {

    private final FormShowParameter showParameter;
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private IDataModel model;
    private IFormView parentView;
    private Object returnData;
    private boolean closed;

    public FormView(FormShowParameter showParameter, FormViewPluginProxy pluginProxy) {
        this.showParameter = showParameter;
        if (showParameter.getPageId() == null) {
            showParameter.setPageId(SessionManager.newPageId());
        }
        services.put(IPageCache.class, new PageCache());
        services.put(IClientViewProxy.class, new ClientViewProxy());
        services.put(IUserService.class, new IUserService() { });
        services.put(FormViewPluginProxy.class, pluginProxy);
        this.model = new FormDataModel(null);
    }

    @Override
    public String getPageId() {
        return showParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return showParameter.getFormConfig() != null && showParameter.getFormConfig().getEntityTypeId() != null
                ? showParameter.getFormConfig().getEntityTypeId() : showParameter.getFormId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    public void setModel(IDataModel model) {
        this.model = model;
        services.put(IDataModel.class, model);
    }

    /** Adds a top-level control of the form. */
    public void addControl(Control control) {
        controls.put(control.getKey().toLowerCase(), control);
    }

    /** The top-level controls in the order they were added. */
    public List<Control> getControls() {
        return new ArrayList<>(controls.values());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        if (key == null) {
            return null;
        }
        Control control = controls.get(key.toLowerCase());
        if (control == null) {
            control = find(controls.values(), key);
        }
        return (T) control;
    }

    private static Control find(Iterable<Control> items, String key) {
        for (Control item : items) {
            if (key.equalsIgnoreCase(item.getKey())) {
                return item;
            }
            if (item instanceof Container) {
                Control found = find(((Container) item).getItems(), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            for (Object s : services.values()) {
                if (type.isInstance(s)) {
                    return (T) s;
                }
            }
        }
        return (T) service;
    }

    /** Registers a service of the view under its class. */
    public <T> void putService(Class<T> type, T service) {
        services.put(type, service);
    }

    public FormViewPluginProxy getPluginProxy() {
        return getService(FormViewPluginProxy.class);
    }

    /** Registers a plug-in with the view's plug-in proxy; it gets the view. */
    public void registerPlugIn(IFormPlugin plugIn) {
        plugIn.setView(this);
        getPluginProxy().registerPlugIn(plugIn);
    }

    public ClientViewProxy getClientProxy() {
        return (ClientViewProxy) getService(IClientViewProxy.class);
    }

    /** The actions recorded for the client so far, in order. */
    public List<Object> getActionResult() {
        return getService(IClientViewProxy.class).getActionResult();
    }

    @Override
    public IFormView getView(String pageId) {
        return SessionManager.getView(pageId);
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void cacheFormShowParameter() {
        // the show parameter object is kept with the view
    }

    @Override
    public String getServiceAppId(String pageId) {
        IFormView view = pageId == null ? this : getView(pageId);
        FormShowParameter p = view == null ? showParameter : view.getFormShowParameter();
        return p.getServiceAppId() != null ? p.getServiceAppId() : p.getAppId();
    }

    /** Records the parameter and opens the form on a new page whose parent is this view. */
    @Override
    public void showForm(FormShowParameter parameter) {
        parameter.setParentPageId(getPageId());
        parameter.setParentFormId(showParameter.getFormId());
        if (parameter.getRootPageId() == null) {
            parameter.setRootPageId(showParameter.getRootPageId() != null ? showParameter.getRootPageId() : getPageId());
        }
        shownForms.add(parameter);
        SessionManager.showForm(parameter, this);
    }

    /** The show parameters of the forms this view showed, in order. */
    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    public Object getReturnData() {
        return returnData;
    }

    /**
     * Closes the page; when it was shown with a close callback, the parent's control (or plug-ins)
     * named in it get the data returned.
     */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        SessionManager.remove(getPageId());
        CloseCallBack callBack = showParameter.getCloseCallBack();
        if (callBack == null || parentView == null) {
            return;
        }
        ClosedCallBackEvent e = new ClosedCallBackEvent(this, callBack.getActionId(), returnData);
        if (callBack.getControlKey() != null) {
            Control control = parentView.getControl(callBack.getControlKey());
            if (control instanceof ICloseCallBack) {
                ((ICloseCallBack) control).closedCallBack(e);
            }
            return;
        }
        FormViewPluginProxy proxy = parentView.getService(FormViewPluginProxy.class);
        for (IFormPlugin plugIn : proxy.getPlugIns()) {
            if (plugIn instanceof ICloseCallBack) {
                ((ICloseCallBack) plugIn).closedCallBack(e);
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Records the operation; of the operation services the stand-in runs only "reset": a new data
     * entity, then the view is updated so the browser shows the cleared values.
     */
    @Override
    public Object invokeOperation(String operationKey) {
        operations.add(operationKey);
        if ("reset".equals(operationKey)) {
            getModel().createNewData();
            updateView();
        }
        return null;
    }

    public List<String> getOperations() {
        return operations;
    }

    @Override
    public void sendFormAction(IFormView view) {
        action("sendFormAction", view.getPageId());
    }

    @Override
    public void updateView() {
        action("updateView", null);
    }

    @Override
    public void updateView(String key) {
        action("updateView", key);
    }

    @Override
    public void showMessage(String message) {
        action("showMessage", message);
    }

    @Override
    public void showTipNotification(String message) {
        action("showTipNotification", message);
    }

    @Override
    public void showErrorNotification(String message) {
        action("showErrorNotification", message);
    }

    @Override
    public void showErrMessage(String message, String detail) {
        action("showErrMessage", message + "\n" + detail);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        action("showConfirm", message);
    }

    private void action(String name, Object arg) {
        getService(IClientViewProxy.class).addAction(name, arg);
    }
}
