// Stand-in for the platform's class FilterContainerInitEvent.
package kd.bos.form.control.events;

public class FilterContainerInitEvent {
}
