// Stand-in for the platform's class MessageBoxClosedEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Raised when a confirm box closes: its call-back id and the button chosen.
 */
public class MessageBoxClosedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String callBackId;
    private final String resultValue;

    public MessageBoxClosedEvent(Object source, String callBackId, String resultValue) {
        super(source);
        this.callBackId = callBackId;
        this.resultValue = resultValue;
    }

    public String getCallBackId() {
        return callBackId;
    }
}
