// Stand-in for the platform's class MobileSearchTextChangeEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised when the text of a mobile search box changes.
 */
public class MobileSearchTextChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String text;

    public MobileSearchTextChangeEvent(Object source, String text) {
        super(source);
        this.text = text;
    }
}
