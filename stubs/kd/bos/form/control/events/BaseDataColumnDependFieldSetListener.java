// Stand-in for the platform's interface BaseDataColumnDependFieldSetListener.
package kd.bos.form.control.events;

/**
 * Hears BaseDataColumnDependFieldSetEvent.
 */
public interface BaseDataColumnDependFieldSetListener {

    void dependFieldSet(BaseDataColumnDependFieldSetEvent e);
}
