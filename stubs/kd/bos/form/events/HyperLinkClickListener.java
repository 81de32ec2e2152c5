// Stand-in for the platform's interface HyperLinkClickListener.
package kd.bos.form.events;

/**
 * Hears HyperLinkClickEvent.
 */
public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent evt);
}
