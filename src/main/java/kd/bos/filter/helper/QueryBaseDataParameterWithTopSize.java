/*
 * Holds one base data query parameter, custom parameters, the real base data entity type, a filter
 * column and a row limit; all fields are final, and each getter returns the stored reference.
 */
package kd.bos.filter.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.BasedataEntityType;
import kd.bos.filter.FilterColumn;

/**
 * A base data query of a filter column limited to a number of rows.
 */
public class QueryBaseDataParameterWithTopSize {

    private final QueryBaseDataParameter parameter;

    private final Map<String, Object> customParams;

    private final BasedataEntityType realBasedataEntityType;

    private final FilterColumn filterColumn;

    private final int topSize;

    public QueryBaseDataParameterWithTopSize(QueryBaseDataParameter parameter, Map<String, Object> customParams,
            BasedataEntityType realBasedataEntityType, FilterColumn filterColumn, int topSize) {
        this.parameter = parameter;
        // A null map becomes a new empty HashMap, so getCustomParams never returns null; a map
        // that is passed in is kept by reference and shared with the caller.
        this.customParams = customParams == null ? new HashMap<>() : customParams;
        this.realBasedataEntityType = realBasedataEntityType;
        this.filterColumn = filterColumn;
        // There is no range check, so zero or negative limits are stored as given.
        this.topSize = topSize;
    }

    public QueryBaseDataParameter getParameter() {
        return parameter;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public BasedataEntityType getRealBasedataEntityType() {
        return realBasedataEntityType;
    }

    public FilterColumn getFilterColumn() {
        return filterColumn;
    }

    public int getTopSize() {
        return topSize;
    }
}
