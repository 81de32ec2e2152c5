// Stand-in for the platform's class AfterBindDataEvent.
package kd.bos.form.events;

public class AfterBindDataEvent {
}
