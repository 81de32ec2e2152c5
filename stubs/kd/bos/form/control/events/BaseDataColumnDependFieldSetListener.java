// Stand-in for the platform's interface BaseDataColumnDependFieldSetListener.
package kd.bos.form.control.events;

public interface BaseDataColumnDependFieldSetListener {
}
