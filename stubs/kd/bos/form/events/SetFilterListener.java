// Stand-in for the platform's interface SetFilterListener.
package kd.bos.form.events;

/**
 * Hears SetFilterEvent.
 */
public interface SetFilterListener {

    void setFilter(SetFilterEvent e);
}
