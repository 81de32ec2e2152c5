// Stand-in for the platform's interface SwitchModeListener.
package kd.bos.form.control.events;

public interface SwitchModeListener {
}
