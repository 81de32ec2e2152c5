// Stand-in for the platform's class TreeNodeEvent.
package kd.bos.form.control.events;

public class TreeNodeEvent {
}
