// Stand-in for the platform's class ClosedCallBackEvent.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.IFormView;

/**
 * Raised on the opener when a form it showed closes: the action id of the CloseCallBack and the data returned.
 */
public class ClosedCallBackEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String actionId;
    private final Object returnData;

    public ClosedCallBackEvent(IFormView view, String actionId, Object returnData) {
        super(view);
        this.actionId = actionId;
        this.returnData = returnData;
    }

    /** The view of the opener. */
    public IFormView getView() {
        return (IFormView) getSource();
    }

    public String getActionId() {
        return actionId;
    }

    public Object getReturnData() {
        return returnData;
    }
}
