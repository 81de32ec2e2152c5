// Stand-in for the platform's class MessageBoxClosedEvent.
package kd.bos.form.events;

public class MessageBoxClosedEvent {
}
