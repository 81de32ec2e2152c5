// Stand-in for the platform's class ConvertPkEvent.
package kd.bos.bill.events;

public class ConvertPkEvent {
}
