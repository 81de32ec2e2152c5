// Stand-in for the platform's interface IFormView.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

/**
 * A form opened on a page: its controls by key, its page cache, data model, show parameter and
 * services, and the messages and forms it shows.
 */
public interface IFormView {

    String getPageId();

    /** The number of the entity the form shows. */
    String getEntityId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    /** The control with this key, or null. */
    <T extends Control> T getControl(String key);

    /** A service of the view by its type: IPageCache, IClientViewProxy, FormViewPluginProxy, ... */
    <T> T getService(Class<T> type);

    default IPageCache getPageCache() {
        return getService(IPageCache.class);
    }

    /** The view of another page of the session by its page id, or null. */
    IFormView getView(String pageId);

    /** Keeps the show parameter, with the changes made to it, for the next requests. */
    void cacheFormShowParameter();

    /** The app id the page's services run under. */
    String getServiceAppId(String pageId);

    void showForm(FormShowParameter parameter);

    void returnDataToParent(Object data);

    void close();

    /** Runs the named form operation. */
    Object invokeOperation(String operationKey);

    /** Sends the actions queued for this view's client. */
    void sendFormAction(IFormView view);

    /** Refreshes the whole view on the client. */
    void updateView();

    /** Refreshes one control on the client. */
    void updateView(String key);

    void showMessage(String message);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showErrMessage(String message, String detail);

    void showConfirm(String message, MessageBoxOptions options);
}
