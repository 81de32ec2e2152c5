/*
 * Describes a list column bound to a flex field. When split, it expands into one child per
 * ListFlexDimension, both in the client column and in the column-settings map. The dimensions,
 * their filter fields and the compare types arrive together through setFlexDimensions, for example
 * from FlexListColumnDecorater. Each child column is then built by its dimension from those shared
 * maps. When the column has no dimensions or is not split, it adds nothing beyond ListColumn.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;

/**
 * A list column showing a flex field. When split, the column shows one child column per flex
 * dimension (see {@link FlexListColumnDecorater}).
 */
public class FlexListColumn extends ListColumn implements IListColumnGroupConfig {

    /**
     * isSplit returns this flag directly, so the designed value alone decides whether child
     * columns are produced.
     */
    private boolean defaultSplit;

    /**
     * Sent to the client only for a split column that has dimensions, and only when positive; 0 or
     * a negative value sends nothing.
     */
    private int flexMaxShow;

    private List<ListFlexDimension> flexDimensions = new ArrayList<>();

    private Map<String, FilterField> flexFilterFields = new HashMap<>();

    private Map<String, List<CompareType>> fieldCompareTypeMap = new HashMap<>();

    @SimplePropertyAttribute
    public boolean isDefaultSplit() {
        return defaultSplit;
    }

    public void setDefaultSplit(boolean defaultSplit) {
        this.defaultSplit = defaultSplit;
    }

    @SimplePropertyAttribute
    public int getFlexMaxShow() {
        return flexMaxShow;
    }

    public void setFlexMaxShow(int flexMaxShow) {
        this.flexMaxShow = flexMaxShow;
    }

    /**
     * Whether the column shows its dimensions as child columns.
     */
    public boolean isSplit() {
        return defaultSplit;
    }

    public List<ListFlexDimension> getFlexDimensions() {
        return flexDimensions;
    }

    /**
     * Sets the dimensions with the filter fields they are filtered by and the compare types per
     * field.
     */
    public void setFlexDimensions(List<ListFlexDimension> flexDimensions, Map<String, FilterField> flexFilterFields,
            Map<String, List<CompareType>> fieldCompareTypeMap) {
        // Null arguments become empty collections, so the loops below never meet null. Non-null
        // arguments are kept by reference, so later additions by the caller show up here.
        this.flexDimensions = flexDimensions != null ? flexDimensions : new ArrayList<>();
        this.flexFilterFields = flexFilterFields != null ? flexFilterFields : new HashMap<>();
        this.fieldCompareTypeMap = fieldCompareTypeMap != null ? fieldCompareTypeMap : new HashMap<>();
    }

    @Override
    public List<IListColumnConfig> getListColumnConfigList() {
        // Returns a new list on each call, holding the dimensions whether or not the column is
        // split.
        return new ArrayList<>(flexDimensions);
    }

    @Override
    public Map<String, Object> getListColumnConfigMap(MainEntityType entityType) {
        Map<String, Object> map = super.getListColumnConfigMap(entityType);
        if (isSplit() && !flexDimensions.isEmpty()) {
            List<Map<String, Object>> children = new ArrayList<>(flexDimensions.size());
            for (ListFlexDimension dimension : flexDimensions) {
                children.add(dimension.getListColumnConfigMap(entityType));
            }
            map.put("children", children);
        }
        return map;
    }

    /**
     * A split column carries one child column per dimension under "children", each with its
     * dataIndex and fieldName.
     */
    @Override
    public Map<String, Object> createColumn(MainEntityType entityType) {
        Map<String, Object> column = super.createColumn(entityType);
        if (isSplit() && !flexDimensions.isEmpty()) {
            List<Map<String, Object>> children = new ArrayList<>(flexDimensions.size());
            for (ListFlexDimension dimension : flexDimensions) {
                // Each child gets this column's own column-filter switch plus the shared filter
                // fields and compare types. For example, three dimensions give three children in
                // list order.
                children.add(dimension.createColumn(entityType, flexFilterFields, isColumnFilter(), fieldCompareTypeMap));
            }
            column.put("children", children);
            if (flexMaxShow > 0) {
                column.put("flexMaxShow", flexMaxShow);
            }
        }
        return column;
    }
}
