// Stand-in for the platform's interface ActiveViewListener.
package kd.bos.form.control.events;

/**
 * Hears ActiveViewEvent.
 */
public interface ActiveViewListener {

    void activeView(ActiveViewEvent e);
}
