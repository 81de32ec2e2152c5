// Stand-in for the platform's class BuildBaseDataPropertyQFiltersResult.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/** The permission filters of a base data field, and whether the control org filter applies. */
public class BuildBaseDataPropertyQFiltersResult {

    private final List<QFilter> qFilters;
    private final boolean needControlOrgFilter;

    public BuildBaseDataPropertyQFiltersResult(List<QFilter> qFilters, boolean needControlOrgFilter) {
        this.qFilters = qFilters == null ? new ArrayList<>() : qFilters;
        this.needControlOrgFilter = needControlOrgFilter;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public boolean isNeedControlOrgFilter() {
        return needControlOrgFilter;
    }
}
