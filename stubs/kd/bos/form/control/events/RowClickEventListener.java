// Stand-in for the platform's class RowClickEventListener.
package kd.bos.form.control.events;

public class RowClickEventListener {
}
