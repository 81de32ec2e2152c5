// Stand-in for the platform's class SetFilterEvent.
package kd.bos.form.events;

public class SetFilterEvent {
}
