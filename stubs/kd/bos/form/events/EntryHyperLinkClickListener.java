// Stand-in for the platform's interface EntryHyperLinkClickListener.
package kd.bos.form.events;

public interface EntryHyperLinkClickListener {
}
