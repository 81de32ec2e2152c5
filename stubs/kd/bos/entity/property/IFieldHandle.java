// Stand-in for the platform's interface IFieldHandle.
package kd.bos.entity.property;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.filter.ColumnParam;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.list.column.AbstractColumnDesc;

/** What a field property offers to filters and lists: its control type, compare types, columns. */
public interface IFieldHandle {

    /** The filter control type ("text", "number", "date", "enum", "basedata" …). */
    String getFilterControlType();

    /** The id of the compare type a filter on this field starts with ("67", equals). */
    default String getDefaultCompareTypeId() {
        return "67";
    }

    /** The id of the compare type used when several values are given ("17", equals any). */
    default String getDefaultMultiCompareTypeId() {
        return "17";
    }

    /**
     * The compare type ids offered for the field's primary key (a reference's id): equals, not
     * equals, equals any, equals none.
     */
    default List<String> getPkPropCompareTypeIds() {
        return List.of("67", "83", "17", "105");
    }

    /** The filter fields this property contributes to the given entity (none in the stand-in). */
    default List<FilterField> createFilterFields(MainEntityType entityType) {
        return Collections.emptyList();
    }

    /** Adds field-specific settings to a filter column's client map. */
    default void afterCreateFilterColumn(Map<String, Object> column, ColumnParam param) {
    }

    /** The column descriptor that formats this field's values in a list. */
    AbstractColumnDesc getListColumnDesc(ListField listField);
}
