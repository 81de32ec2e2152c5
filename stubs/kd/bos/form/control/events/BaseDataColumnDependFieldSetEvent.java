// Stand-in for the platform's class BaseDataColumnDependFieldSetEvent.
package kd.bos.form.control.events;

public class BaseDataColumnDependFieldSetEvent {
}
