package kd.bos.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;

import kd.bos.entity.ValueMapItem;
import kd.bos.entity.filter.CompareType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.IBasedataField;
import kd.bos.list.ListColumnCompareType;

/**
 * Fills in the header filter of a list column: the compare types it offers ("filterItems"), its
 * combo items ("comboItems") and whether it filters by picking base data ("isBaseData").
 */
public class ListColumnCompareHelper {

    private static final String FILTER = "filter";

    private ListColumnCompareHelper() {
    }

    /**
     * @param filterField the filter field of the column; null turns the header filter off
     * @param column the client column
     * @param fieldCompareTypeMap extra (custom) compare types by field name
     * @param fieldName the field name of the column
     * @param comboItemsSetter lets plugins change the combo items; may be null
     * @param compareTypesSetter lets plugins change the compare types; may be null
     * @param isBasedataFilter whether a base data column filters by picking base data
     * @param canNotReadFields the fields the user may not read; their header filter is off
     */
    public static void setColumnCompareOperators(FilterField filterField, Map<String, Object> column,
            Map<String, List<CompareType>> fieldCompareTypeMap, String fieldName,
            UnaryOperator<List<ValueMapItem>> comboItemsSetter,
            UnaryOperator<List<ListColumnCompareType>> compareTypesSetter, boolean isBasedataFilter,
            Set<String> canNotReadFields) {
        if (fieldName != null && canNotReadFields != null
                && (canNotReadFields.contains(fieldName) || canNotReadFields.contains(fieldName.split("\\.")[0]))) {
            column.put(FILTER, false);
            return;
        }
        setColumnCompareOperators(filterField, column, fieldCompareTypeMap, fieldName, null, comboItemsSetter,
                compareTypesSetter, new ArrayList<>(), isBasedataFilter);
    }

    /**
     * @param filterField the filter field of the column; null turns the header filter off
     * @param column the client column
     * @param fieldCompareTypeMap extra (custom) compare types by field name
     * @param fieldName the field name of the column
     * @param clientType the type of the filter input, such as "text"; null keeps the field's own
     * @param comboItemsSetter lets plugins change the combo items; may be null
     * @param compareTypesSetter lets plugins change the compare types; may be null
     * @param excludeCompareIds the compare type ids left out
     * @param isBasedataFilter whether a base data column filters by picking base data
     */
    public static void setColumnCompareOperators(FilterField filterField, Map<String, Object> column,
            Map<String, List<CompareType>> fieldCompareTypeMap, String fieldName, String clientType,
            UnaryOperator<List<ValueMapItem>> comboItemsSetter,
            UnaryOperator<List<ListColumnCompareType>> compareTypesSetter, List<String> excludeCompareIds,
            boolean isBasedataFilter) {
        if (filterField == null) {
            column.put(FILTER, false);
            return;
        }
        Set<String> excludeIds = excludeCompareIds == null ? new HashSet<>() : new HashSet<>(excludeCompareIds);
        List<CompareType> compareTypes = new ArrayList<>();
        if (filterField.getCompareTypes() != null) {
            compareTypes.addAll(filterField.getCompareTypes());
        }
        if (fieldCompareTypeMap != null && fieldName != null && fieldCompareTypeMap.get(fieldName) != null) {
            compareTypes.addAll(fieldCompareTypeMap.get(fieldName));
        }
        List<ListColumnCompareType> listColumnCompareTypes = new ArrayList<>(compareTypes.size());
        Set<String> addedIds = new HashSet<>();
        for (CompareType compareType : compareTypes) {
            if (compareType == null || !compareType.isVisible() || excludeIds.contains(compareType.getId())
                    || !addedIds.add(compareType.getId())) {
                continue;
            }
            listColumnCompareTypes.add(new ListColumnCompareType(compareType.getId(), compareType.getName(),
                    compareType.getValue(), compareType.getInputCtlType()));
        }
        if (compareTypesSetter != null) {
            listColumnCompareTypes = compareTypesSetter.apply(listColumnCompareTypes);
        }
        if (listColumnCompareTypes == null || listColumnCompareTypes.isEmpty()) {
            column.put(FILTER, false);
            return;
        }
        column.put("filterItems", listColumnCompareTypes);

        List<ValueMapItem> comboItems = filterField.getComboItems() == null ? new ArrayList<>()
                : new ArrayList<>(filterField.getComboItems());
        if (comboItemsSetter != null && !comboItems.isEmpty()) {
            comboItems = comboItemsSetter.apply(comboItems);
        }
        if (comboItems != null && !comboItems.isEmpty()) {
            List<Map<String, Object>> items = new ArrayList<>(comboItems.size());
            for (ValueMapItem comboItem : comboItems) {
                Map<String, Object> item = new HashMap<>(4);
                item.put("value", comboItem.getValue());
                item.put("caption", comboItem.getName());
                items.add(item);
            }
            column.put("comboItems", items);
        }
        if (isBasedataFilter && filterField.getLatestParent() instanceof IBasedataField) {
            column.put("isBaseData", true);
        }
        if (clientType != null) {
            column.put("ftype", clientType);
        }
    }
}
