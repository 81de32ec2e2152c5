// Stand-in for the platform's class ScrollListEvent.
package kd.bos.form.events;

public class ScrollListEvent {
}
