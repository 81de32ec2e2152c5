// Stand-in for the platform's interface EntryHyperLinkClickListener.
package kd.bos.form.events;

/**
 * Hears EntryHyperLinkClickEvent.
 */
public interface EntryHyperLinkClickListener {

    void hyperLinkClick(EntryHyperLinkClickEvent e);
}
