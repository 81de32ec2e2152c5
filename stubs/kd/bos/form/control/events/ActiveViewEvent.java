// Stand-in for the platform's class ActiveViewEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised when a list switches to another of its views.
 */
public class ActiveViewEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String viewKey;

    public ActiveViewEvent(Object source, String viewKey) {
        super(source);
        this.viewKey = viewKey;
    }

    public String getViewKey() {
        return viewKey;
    }
}
