package kd.bos.list.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * Raised when the column-settings dialog opens, with the column configs it will show; listeners
 * may change them.
 */
public class ListFieldsControlEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient List<Map<String, Object>> listColumns;

    public ListFieldsControlEvent(Object source, List<Map<String, Object>> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    public List<Map<String, Object>> getListColumns() {
        return listColumns;
    }
}
