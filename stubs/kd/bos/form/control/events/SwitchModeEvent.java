// Stand-in for the platform's class SwitchModeEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised when a filter container switches its mode, with the search that goes with it.
 */
public class SwitchModeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private SearchClickEvent searchClickEvent;

    public SwitchModeEvent(Object source) {
        super(source);
    }

    public SearchClickEvent getSearchClickEvent() {
        return searchClickEvent;
    }

    public void setSearchClickEvent(SearchClickEvent searchClickEvent) {
        this.searchClickEvent = searchClickEvent;
    }
}
