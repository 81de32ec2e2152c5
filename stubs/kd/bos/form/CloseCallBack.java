// Stand-in for the platform's class CloseCallBack.
package kd.bos.form;

import java.io.Serializable;

/**
 * Which control (or plug-in) to call back, with which action id, when a shown form closes.
 */
public class CloseCallBack implements Serializable {

    private static final long serialVersionUID = 1L;

    private String controlKey;
    private String actionId;

    public String getControlKey() {
        return controlKey;
    }

    public void setControlKey(String controlKey) {
        this.controlKey = controlKey;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }
}
