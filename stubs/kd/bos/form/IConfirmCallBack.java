// Stand-in for the platform's interface IConfirmCallBack.
package kd.bos.form;

import kd.bos.form.events.MessageBoxClosedEvent;

/**
 * A control told when a confirm box it showed closes.
 */
public interface IConfirmCallBack {

    void confirmCallBack(MessageBoxClosedEvent e);
}
