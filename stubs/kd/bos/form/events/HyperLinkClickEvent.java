// Stand-in for the platform's class HyperLinkClickEvent.
package kd.bos.form.events;

public class HyperLinkClickEvent {
}
