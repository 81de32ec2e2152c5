// Stand-in for the platform's interface AfterBindDataListener.
package kd.bos.form.events;

/**
 * Hears AfterBindDataEvent.
 */
public interface AfterBindDataListener {

    void afterBindData(AfterBindDataEvent e);
}
