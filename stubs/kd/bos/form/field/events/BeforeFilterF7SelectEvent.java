// Stand-in for the platform's class BeforeFilterF7SelectEvent.
package kd.bos.form.field.events;

public class BeforeFilterF7SelectEvent {
}
