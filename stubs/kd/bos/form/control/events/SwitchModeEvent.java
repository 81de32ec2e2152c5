// Stand-in for the platform's class SwitchModeEvent.
package kd.bos.form.control.events;

public class SwitchModeEvent {
}
