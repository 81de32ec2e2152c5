package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

/**
 * Raised before the list opens a bill form; plug-ins may change the show parameter or cancel.
 */
public class BeforeShowBillFormEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient FormShowParameter parameter;

    private boolean cancel;

    public BeforeShowBillFormEvent(Object source, FormShowParameter parameter) {
        super(source);
        this.parameter = parameter;
    }

    public FormShowParameter getParameter() {
        return parameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
