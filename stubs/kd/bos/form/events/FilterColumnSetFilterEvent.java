// Stand-in for the platform's class FilterColumnSetFilterEvent.
package kd.bos.form.events;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * The filters of the drop-down of a filter column, with the current common filter values.
 */
public class FilterColumnSetFilterEvent extends SetFilterEvent {

    private static final long serialVersionUID = 1L;

    private final Map<String, List<Object>> commonFilterValues;

    public FilterColumnSetFilterEvent(Object source, List<QFilter> qFilters, String orderBy,
            Map<String, List<Object>> commonFilterValues) {
        super(source, qFilters, orderBy);
        this.commonFilterValues = commonFilterValues;
    }

    /** The values of the common filter columns, by field name. */
    public Map<String, List<Object>> getCommonFilterValues() {
        return commonFilterValues;
    }
}
