// Stand-in for the platform's class ClosedCallBackEvent.
package kd.bos.form.events;

public class ClosedCallBackEvent {
}
