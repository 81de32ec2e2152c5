// Stand-in for the platform's class FilterBuilder.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.orm.query.QFilter;

/**
 * Builds QFilters from filter rows in the client form ({FieldName, Compare, Value, Left, Right,
 * Logic}) or from a stored FilterCondition.
 */
public class FilterBuilder {

    private final MainEntityType mainType;
    private final FilterObject filterObject;
    private FilterCondition filterCondition;
    private Map<String, List<CompareType>> fieldCompareTypeMap = new HashMap<>();
    private final Map<String, String> convertFieldsMap = new HashMap<>();
    private final List<Long> selectedMainOrgIds = new ArrayList<>();
    private boolean containMainOrg;
    private boolean mainOrgNoLimit;
    private boolean containBillStatus;
    private boolean containUsedStatus;

    public FilterBuilder(MainEntityType mainType, FilterObject filterObject) {
        this.mainType = mainType;
        this.filterObject = filterObject;
        if (filterObject.getMainType() == null) {
            filterObject.setMainType(mainType);
        }
    }

    public FilterBuilder(MainEntityType mainType, FilterCondition filterCondition) {
        this(mainType, new FilterObject(mainType));
        this.filterCondition = filterCondition;
    }

    public FilterBuilder(FilterBuilderParameter parameter) {
        this(parameter.getMainType(), parameter.getFilterCondition());
    }

    /** The field of the name, resolved once per filter object; null when it does not resolve. */
    public static FilterField getFilterField(FilterObject filterObject, String fieldName) {
        FilterField field = filterObject.getAllFilterFields().get(fieldName);
        if (field == null) {
            field = FilterField.create(filterObject.getMainType(), fieldName);
            if (field != null) {
                filterObject.getAllFilterFields().put(fieldName, field);
            }
        }
        return field;
    }

    /** The compare type of the id: the field's own list first, then the field, then the table. */
    public static CompareType getCompareType(String fieldName, FilterField filterField, String compareTypeId,
            Map<String, List<CompareType>> fieldCompareTypeMap) {
        if (fieldCompareTypeMap != null && fieldCompareTypeMap.get(fieldName) != null) {
            for (CompareType type : fieldCompareTypeMap.get(fieldName)) {
                if (type.getId() != null && type.getId().equals(compareTypeId)) {
                    return type;
                }
            }
        }
        CompareType type = filterField == null ? null : filterField.getCompareType(compareTypeId);
        return type != null ? type : FilterMetadata.get().getCompareTypeByCompareTypeId(compareTypeId);
    }

    public static LogicOperate getFiledLogic(String logic) {
        return LogicOperate.of(logic);
    }

    /** Rows that replace the row for empty-value checks; empty when the row stays as it is. */
    public static List<FilterRow> convertIsNullFilterRow(FilterRow filterRow, FilterObject filterObject, FilterField filterField) {
        return new ArrayList<>();
    }

    public void setFieldCompareTypeMap(Map<String, List<CompareType>> fieldCompareTypeMap) {
        this.fieldCompareTypeMap = fieldCompareTypeMap == null ? new HashMap<>() : fieldCompareTypeMap;
    }

    public void setSchemeSetting(List<Map<String, List<Object>>> rows, boolean checkInput) {
        setSchemeSetting(rows, checkInput, null);
    }

    /** Puts the rows (and the rows that must all hold as well) into the filter object. */
    public void setSchemeSetting(List<Map<String, List<Object>>> rows, boolean checkInput,
            List<Map<String, List<Object>>> andRows) {
        filterObject.clearFilterRow();
        filterObject.setCheckInput(checkInput);
        List<Map<String, List<Object>>> all = new ArrayList<>();
        if (rows != null) {
            all.addAll(rows);
        }
        boolean wrap = andRows != null && !andRows.isEmpty() && !all.isEmpty();
        if (andRows != null) {
            all.addAll(andRows);
        }
        for (int i = 0; i < all.size(); i++) {
            Map<String, List<Object>> row = all.get(i);
            String left = text(row.get("Left"));
            String right = text(row.get("Right"));
            String logic = text(row.get("Logic"));
            if (wrap && i == 0) {
                left = "(" + (left == null ? "" : left);
            }
            if (wrap && i == rows.size() - 1) {
                right = (right == null ? "" : right) + ")";
                logic = LogicOperate.AND.getValue();
            }
            addRow(row, left, right, logic);
        }
    }

    private void addRow(Map<String, List<Object>> row, String left, String right, String logic) {
        String fieldName = text(row.get("FieldName"));
        if (fieldName == null) {
            return;
        }
        FilterField field = getFilterField(filterObject, fieldName);
        if (field == null) {
            return;
        }
        List<Object> values = row.get("Value") == null ? new ArrayList<>() : row.get("Value");
        String compareId = text(row.get("Compare"));
        CompareType compareType = compareId == null ? null : getCompareType(fieldName, field, compareId, fieldCompareTypeMap);
        if (compareType == null) {
            compareType = values.size() > 1 ? field.getDefaultMultiCompareType() : field.getDefaultCompareType();
        }
        if (compareType == null || compareType.isNeedInput() && FilterUtil.getValidValues(values).isEmpty()
                && left == null && right == null) {
            return;
        }
        noteField(field, values);
        filterObject.getFilterRows().add(new FilterRow(mainType, filterObject, field, left, compareType,
                FilterUtil.getValidValues(values), right, getFiledLogic(logic)));
    }

    private void noteField(FilterField field, List<Object> values) {
        IDataEntityProperty src = field.getSrcFieldProp();
        if (src instanceof MainOrgProp) {
            containMainOrg = true;
            List<String> valid = FilterUtil.getValidValues(values);
            mainOrgNoLimit = valid.isEmpty();
            for (String v : valid) {
                try {
                    selectedMainOrgIds.add(Long.valueOf(v.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        } else if (src instanceof BillStatusProp) {
            containBillStatus = true;
        } else if (src != null && "enable".equalsIgnoreCase(src.getName())) {
            containUsedStatus = true;
        }
    }

    private static String text(List<Object> values) {
        if (values == null || values.isEmpty() || values.get(0) == null) {
            return null;
        }
        String s = values.get(0).toString();
        return s.trim().isEmpty() ? null : s;
    }

    public void buildFilter() {
        if (filterCondition != null) {
            setSchemeSetting(filterCondition.toRowMaps(), false);
        }
        filterObject.buildFilter();
    }

    /** The combined filter; null when there are no conditions. */
    public QFilter getQFilter() {
        return filterObject.getFilterResult().getQFilter();
    }

    public List<QFilter> getQFilters() {
        return filterObject.getFilterResult().getQFilters();
    }

    public Map<String, String> getConvertFieldsMap() {
        return convertFieldsMap;
    }

    public boolean isContainMainOrg() {
        return containMainOrg;
    }

    public boolean isMainOrgNoLimit() {
        return mainOrgNoLimit;
    }

    public boolean isContainBillStatus() {
        return containBillStatus;
    }

    public boolean isContainUsedStatus() {
        return containUsedStatus;
    }

    public List<Long> getSelectedMainOrgIds() {
        return selectedMainOrgIds;
    }
}
