// Stand-in for the platform's class ContextMenuClickEvent.
package kd.bos.form.events;

public class ContextMenuClickEvent {
}
