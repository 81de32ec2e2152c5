// Stand-in for the platform's class BaseDataColumnDependFieldSetEvent.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.filter.DependField;

/**
 * Lets listeners name the fields a basedata filter column depends on.
 */
public class BaseDataColumnDependFieldSetEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private Map<String, List<DependField>> dependField = new HashMap<>();

    public BaseDataColumnDependFieldSetEvent(Object source) {
        super(source);
    }

    /** The fields each basedata column depends on, by field name of the column. */
    public Map<String, List<DependField>> getDependField() {
        return dependField;
    }

    public void setDependField(Map<String, List<DependField>> dependField) {
        this.dependField = dependField;
    }
}
