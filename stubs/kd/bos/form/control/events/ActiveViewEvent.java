// Stand-in for the platform's class ActiveViewEvent.
package kd.bos.form.control.events;

public class ActiveViewEvent {
}
