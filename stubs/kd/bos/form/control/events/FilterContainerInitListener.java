// Stand-in for the platform's interface FilterContainerInitListener.
package kd.bos.form.control.events;

/**
 * Hears FilterContainerInitEvent.
 */
public interface FilterContainerInitListener {

    void filterContainerInit(FilterContainerInitEvent e);
}
