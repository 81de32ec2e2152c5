// Stand-in for the platform's interface SwitchModeListener.
package kd.bos.form.control.events;

/**
 * Hears SwitchModeEvent.
 */
public interface SwitchModeListener {

    void switchMode(SwitchModeEvent e);
}
