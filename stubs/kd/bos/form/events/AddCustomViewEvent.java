// Stand-in for the platform's class AddCustomViewEvent.
package kd.bos.form.events;

public class AddCustomViewEvent {
}
