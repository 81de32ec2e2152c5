// Stand-in for the platform's class ListExpandEvent.
package kd.bos.form.field.events;

public class ListExpandEvent {
}
