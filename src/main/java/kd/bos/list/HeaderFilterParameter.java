package kd.bos.list;

import java.util.HashSet;
import java.util.Set;

/**
 * What the column header filters produced for the list query: the fields they select (with and
 * without compare), the field permission check and the filter fields the user may not read.
 */
public class HeaderFilterParameter {

    private final Set<String> selectFields;

    private final Set<String> selectFieldsWithNotCompare;

    private final CheckFilterPermissionResult checkFilterPermissionResult;

    private final Set<String> cannotReadFilterNames;

    public HeaderFilterParameter(Set<String> selectFields, Set<String> selectFieldsWithNotCompare,
            CheckFilterPermissionResult checkFilterPermissionResult, Set<String> cannotReadFilterNames) {
        this.selectFields = selectFields != null ? selectFields : new HashSet<>();
        this.selectFieldsWithNotCompare = selectFieldsWithNotCompare != null ? selectFieldsWithNotCompare
                : new HashSet<>();
        this.checkFilterPermissionResult = checkFilterPermissionResult;
        this.cannotReadFilterNames = cannotReadFilterNames != null ? new HashSet<>(cannotReadFilterNames)
                : new HashSet<>();
    }

    public Set<String> getSelectFields() {
        return selectFields;
    }

    public Set<String> getSelectFieldsWithNotCompare() {
        return selectFieldsWithNotCompare;
    }

    public CheckFilterPermissionResult getCheckFilterPermissionResult() {
        return checkFilterPermissionResult;
    }

    /**
     * The filter names the user may not read; a mutable set.
     */
    public Set<String> getCannotReadFilterNames() {
        return cannotReadFilterNames;
    }
}
