package kd.bos.filter.events;

import java.util.Collection;
import java.util.EventObject;
import java.util.LinkedHashSet;

/**
 * Lets plugins name the base data filter fields whose search box is closed.
 */
public class SetFilterContainerBaseDataSearchClosedEvent extends EventObject {

    private static final long serialVersionUID = 8117437925786853437L;

    private Collection<String> fieldNames = new LinkedHashSet<>();

    public SetFilterContainerBaseDataSearchClosedEvent(Object source) {
        super(source);
    }

    /**
     * @return the field names; never null, mutable
     */
    public Collection<String> getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(Collection<String> fieldNames) {
        this.fieldNames = fieldNames == null ? new LinkedHashSet<>() : fieldNames;
    }
}
