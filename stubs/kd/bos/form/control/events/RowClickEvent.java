// Stand-in for the platform's class RowClickEvent.
package kd.bos.form.control.events;

public class RowClickEvent {
}
