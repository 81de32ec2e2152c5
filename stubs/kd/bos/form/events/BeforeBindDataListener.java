// Stand-in for the platform's interface BeforeBindDataListener.
package kd.bos.form.events;

/**
 * Hears BeforeBindDataEvent.
 */
public interface BeforeBindDataListener {

    void beforeBindData(BeforeBindDataEvent e);
}
