// Stand-in for the platform's class FilterContainerInitArgs.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.control.events.FilterContainerInitEvent;

/**
 * The initialisation of a filter container, as handed to list plug-ins.
 */
public class FilterContainerInitArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private final FilterContainerInitEvent filterContainerInitEvent;

    public FilterContainerInitArgs(FilterContainerInitEvent filterContainerInitEvent) {
        super(filterContainerInitEvent.getSource());
        this.filterContainerInitEvent = filterContainerInitEvent;
    }

    public FilterContainerInitEvent getFilterContainerInitEvent() {
        return filterContainerInitEvent;
    }
}
