/*
 * Holds one flex-dimension column's field key, field name, entity, caption and editor type, and
 * builds its client map. createColumn writes entity, data index, header, field name and
 * visibility, plus an editor of the given type that carries the display property of a base-data
 * field. When column filtering is on and a filter field exists for the name, it adds compare
 * operators, minus a fixed set of excluded ids. Alignment, fixing, header status and entity
 * caption are fixed: their setters do nothing and their getters return constants.
 */
package kd.bos.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.IBasedataField;
import kd.bos.filter.ListColumnCompareHelper;

/**
 * 业务含义:父级维度实体 <br>
 */
public class ListFlexDimension implements IListColumnConfig {
    private static final String DEFAULT = "default";
    private String listFieldKey;
    private String fieldName;
    private String entityName;
    private final LocaleString caption;
    private String type = "text";
    private int seq;
    private int visible = 11;
    /**
     * Stays null unless the property is a base-data field; while it is null, createColumn writes
     * no "dsp" entry.
     */
    private String displayProp = null;

    /**
     * Holds the map reference that was passed in, or null if none was set.
     */
    private Map<String, Object> userConfigColumnSettings;

    /**
     * @param dataEntityProperty 列对应的属性，其名称作为列表字段key
     * @param fieldName 字段名
     * @param entityName 实体名
     * @param caption 列标题
     * @param type 列类型
     */
    public ListFlexDimension(IDataEntityProperty dataEntityProperty, String fieldName, String entityName,
        LocaleString caption, String type) {
        // The property name becomes the list field key, and createColumn uses it as the data
        // index.
        this.listFieldKey = dataEntityProperty.getName();
        if (dataEntityProperty instanceof IBasedataField) {
            IBasedataField basedataField = (IBasedataField)dataEntityProperty;
            displayProp = basedataField.getDisplayProp();
        }
        this.fieldName = fieldName;
        this.entityName = entityName;
        this.caption = caption;
        this.type = type;
    }

    Map<String, Object> createColumn(MainEntityType entityType, Map<String, FilterField> filterFields,
        boolean isColumnFilter,
        Map<String, List<CompareType>> fieldCompareTypeMap) {
        Map<String, Object> column = new HashMap<>(16);
        column.put("entity", this.entityName);
        column.put("dataIndex", this.listFieldKey);
        column.put("header", caption);
        column.put("fieldName", fieldName);
        column.put("vi", getUserVisible());

        // Because getTextAlign in this class returns the default, text-align is written only when
        // a subclass returns something else.
        if (!DEFAULT.equals(getTextAlign())) {
            column.put("text-align", getTextAlign());
        }

        // isFixed is written only when true; it is never written as false.
        if (this.getUserFixed()) {
            column.put("isFixed", getUserFixed());
        }

        Map<String, Object> editor = new HashMap<>();
        editor.put("type", type);

        if (displayProp != null) {
            editor.put("dsp", displayProp);
        }

        column.put("editor", editor);
        // Sorting is always off for this column, and filter follows the flag even when no filter
        // field is found.
        column.put("sort", false);
        column.put("filter", isColumnFilter);

        // Filter fields are looked up by field name, not by list field key.
        FilterField filterField = filterFields.get(fieldName);
        // 列内过滤设置
        if (isColumnFilter && filterField != null) {
            // 排除的比较类型
            List<String> excludeCompareIds = new ArrayList<>();
            // These compare type ids are removed from the "text" operators that
            // ListColumnCompareHelper offers for the column filter.
            excludeCompareIds.add("58");
            excludeCompareIds.add("803");
            excludeCompareIds.add("106");
            excludeCompareIds.add("83");
            excludeCompareIds.add("114");
            excludeCompareIds.add("801");
            excludeCompareIds.add("37");
            excludeCompareIds.add("806");
            excludeCompareIds.add("1103");
            excludeCompareIds.add("9");
            excludeCompareIds.add("807");
            excludeCompareIds.add("1104");
            ListColumnCompareHelper.setColumnCompareOperators(filterField, column, fieldCompareTypeMap,
                fieldName,
                "text", null, null, excludeCompareIds, false);
        }

        return column;
    }

    void setSeq(int seq) {
        this.seq = seq;
    }

    int getSeq() {
        return seq;
    }

    @Override
    public String getListFieldKey() {
        return this.listFieldKey;
    }

    public LocaleString getCaption() {
        return caption;
    }

    /**
     * Ignored; alignment always stays at the default.
     */
    public void setTextAlign(String textAlign) {
    }

    public String getTextAlign() {
        return DEFAULT;
    }

    @Override
    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getVisible() {
        return visible;
    }

    /**
     * 不需要
     *
     * @param fixed
     */
    public void setFixed(boolean fixed) {
    }

    /**
     * Always false, matching the setFixed that does nothing.
     */
    public boolean isFixed() {
        return false;
    }

    @Override
    public void setUserConfigColumnSettings(Map<String, Object> userConfigColumnSetting) {
        this.userConfigColumnSettings = userConfigColumnSetting;
    }

    public Map<String, Object> getUserConfigColumnSettings() {
        return userConfigColumnSettings;
    }

    public boolean isHeaderField() {
        return false;
    }

    public LocaleString getEntityCaption() {
        return null;
    }
}
