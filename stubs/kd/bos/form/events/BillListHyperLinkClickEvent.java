// Stand-in for the platform's class BillListHyperLinkClickEvent.
package kd.bos.form.events;

public class BillListHyperLinkClickEvent {
}
