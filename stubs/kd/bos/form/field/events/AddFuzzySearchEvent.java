// Stand-in for the platform's class AddFuzzySearchEvent.
package kd.bos.form.field.events;

import java.util.EventObject;

/**
 * Lets basedata controllers add fields to the fuzzy search.
 */
public class AddFuzzySearchEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AddFuzzySearchEvent(Object source) {
        super(source);
    }
}
