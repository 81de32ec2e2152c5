// Stand-in for the platform's class BeforeBindDataEvent.
package kd.bos.form.events;

public class BeforeBindDataEvent {
}
