// Stand-in for the platform's interface ICloseCallBack.
package kd.bos.form;

import kd.bos.form.events.ClosedCallBackEvent;

/**
 * A control told when a form it opened closes.
 */
public interface ICloseCallBack {

    void closedCallBack(ClosedCallBackEvent e);
}
