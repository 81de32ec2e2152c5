// Stand-in for the platform's class ChartClickEvent.
package kd.bos.form.control.events;

public class ChartClickEvent {
}
