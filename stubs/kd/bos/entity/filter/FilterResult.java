// Stand-in for the platform's class FilterResult.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * The QFilters built from filter rows: one combined filter, and a list (the rows' filters when all
 * are and-ed, otherwise the combined one).
 */
public class FilterResult {

    private final QFilter qFilter;
    private final List<QFilter> qFilters;

    public FilterResult(QFilter qFilter, List<QFilter> qFilters) {
        this.qFilter = qFilter;
        this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
    }

    /** The combined filter; null when there are no conditions. */
    public QFilter getQFilter() {
        return qFilter;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
