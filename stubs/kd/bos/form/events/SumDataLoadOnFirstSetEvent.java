// Stand-in for the platform's class SumDataLoadOnFirstSetEvent.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * Lets plug-ins decide whether a list loads its sums with the first page.
 */
public class SumDataLoadOnFirstSetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SumDataLoadOnFirstSetEvent(Object source) {
        super(source);
    }
}
