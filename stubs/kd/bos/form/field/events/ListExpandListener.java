// Stand-in for the platform's interface ListExpandListener.
package kd.bos.form.field.events;

/**
 * Hears ListExpandEvent.
 */
public interface ListExpandListener {

    void expandClick(ListExpandEvent e);
}
