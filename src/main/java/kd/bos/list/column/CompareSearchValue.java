package kd.bos.list.column;

import java.util.List;

/**
 * A header-filter search sent to a remote column service: the column kind, the entity, the chosen
 * compare item and the values.
 */
public class CompareSearchValue extends ComboSearchValue {

    private static final long serialVersionUID = 1L;

    private final String compareId;

    public CompareSearchValue(ListColumnMeta listColumnMeta, String entityId, String compareId, List<String> values) {
        super(listColumnMeta, entityId, values);
        this.compareId = compareId;
    }

    public String getCompareId() {
        return compareId;
    }
}
