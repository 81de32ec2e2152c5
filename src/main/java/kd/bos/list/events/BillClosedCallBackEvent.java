package kd.bos.list.events;

import java.util.EventObject;

/**
 * Raised when a bill form the list opened is closed, with the data the bill returned.
 */
public class BillClosedCallBackEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient Object returnData;

    public BillClosedCallBackEvent(Object source, Object returnData) {
        super(source);
        this.returnData = returnData;
    }

    public Object getReturnData() {
        return returnData;
    }
}
