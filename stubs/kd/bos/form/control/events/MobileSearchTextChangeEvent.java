// Stand-in for the platform's class MobileSearchTextChangeEvent.
package kd.bos.form.control.events;

public class MobileSearchTextChangeEvent {
}
