// Stand-in for the platform's class LocateEvent.
package kd.bos.bill.events;

public class LocateEvent {
}
