// Stand-in for the platform's interface ScrollListListener.
package kd.bos.form.events;

/**
 * Hears ScrollListEvent.
 */
public interface ScrollListListener {

    void scroll(ScrollListEvent e);
}
