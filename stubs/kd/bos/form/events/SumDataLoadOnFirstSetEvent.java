// Stand-in for the platform's class SumDataLoadOnFirstSetEvent.
package kd.bos.form.events;

public class SumDataLoadOnFirstSetEvent {
}
