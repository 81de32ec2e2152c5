// Stand-in for the platform's class MobFilterSortInitArgs.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * The initialisation of a mobile filter-and-sort panel, as handed to plug-ins.
 */
public class MobFilterSortInitArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    public MobFilterSortInitArgs(Object source) {
        super(source);
    }
}
