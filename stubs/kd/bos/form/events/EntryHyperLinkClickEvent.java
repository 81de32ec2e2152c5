// Stand-in for the platform's class EntryHyperLinkClickEvent.
package kd.bos.form.events;

public class EntryHyperLinkClickEvent {
}
