// Stand-in for the platform's class MobFilterSortSearchClickArgs.
package kd.bos.form.events;

import java.util.EventObject;

/**
 * The search of a mobile filter-and-sort panel, as handed to plug-ins.
 */
public class MobFilterSortSearchClickArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    public MobFilterSortSearchClickArgs(Object source) {
        super(source);
    }
}
