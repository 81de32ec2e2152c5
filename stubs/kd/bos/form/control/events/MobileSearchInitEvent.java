// Stand-in for the platform's class MobileSearchInitEvent.
package kd.bos.form.control.events;

public class MobileSearchInitEvent {
}
