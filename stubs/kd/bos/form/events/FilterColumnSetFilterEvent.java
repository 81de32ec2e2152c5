// Stand-in for the platform's class FilterColumnSetFilterEvent.
package kd.bos.form.events;

public class FilterColumnSetFilterEvent {
}
