package kd.bos.filter.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.param.FuzzySearch;
import kd.bos.entity.param.ShowColumn;
import kd.bos.orm.query.QFilter;

/**
 * The look-up (type-ahead) search of base data filter fields: the search filter, the look-up
 * setting of a base data entity and the rows sent to the client drop-down.
 */
public class BaseDataSearchHelper {

    /**
     * The rows of one drop-down page.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private BaseDataSearchHelper() {
    }

    /**
     * The filter that matches the search text in any of the fields ("like %text%").
     *
     * @param searchKey the search text
     * @param searchFields the fields searched
     * @param entityName the entity searched
     * @return the filter; null for blank text or no fields
     */
    public static QFilter getSearchFilter(String searchKey, List<String> searchFields, String entityName) {
        if (StringUtils.isBlank(searchKey) || searchFields == null || searchFields.isEmpty()) {
            return null;
        }
        String text = "%" + searchKey.trim() + "%";
        QFilter searchFilter = null;
        Set<String> added = new HashSet<>();
        for (String searchField : searchFields) {
            if (StringUtils.isBlank(searchField) || !added.add(searchField)) {
                continue;
            }
            QFilter fieldFilter = new QFilter(searchField, "like", text);
            searchFilter = searchFilter == null ? fieldFilter : searchFilter.or(fieldFilter);
        }
        return searchFilter;
    }

    /**
     * The look-up setting of a base data entity: search by number and name; show the primary key
     * (hidden, the value a picked row sets), number and name, in the fixed slots 0, 1 and 2.
     */
    public static FuzzySearch loadLookUpSetting(BasedataEntityType dt) {
        List<String> fields = new ArrayList<>(2);
        if (StringUtils.isNotBlank(dt.getNumberProperty())) {
            fields.add(dt.getNumberProperty());
        }
        if (StringUtils.isNotBlank(dt.getNameProperty()) && !fields.contains(dt.getNameProperty())) {
            fields.add(dt.getNameProperty());
        }
        List<ShowColumn> showColumns = new ArrayList<>(fields.size() + 1);
        showColumns.add(new ShowColumn(dt.getPrimaryKey().getName(), getCaption(dt, dt.getPrimaryKey().getName()), true));
        for (String field : fields) {
            showColumns.add(new ShowColumn(field, getCaption(dt, field), false));
        }
        FuzzySearch setting = new FuzzySearch();
        setting.setSearchFields(new ArrayList<>(fields));
        setting.setComboListFields(showColumns);
        setting.setPageSize(DEFAULT_PAGE_SIZE);
        return setting;
    }

    /**
     * Gives each shown column the display name of its property.
     */
    public static void setComboFieldCaption(BasedataEntityType dt, FuzzySearch setting) {
        if (setting == null || setting.getComboListFields() == null) {
            return;
        }
        for (ShowColumn showColumn : setting.getComboListFields()) {
            String caption = getCaption(dt, showColumn.getId());
            if (caption != null) {
                showColumn.setCaption(caption);
            }
        }
    }

    private static String getCaption(BasedataEntityType dt, String field) {
        if (dt == null || field == null) {
            return null;
        }
        IDataEntityProperty property = dt.getProperties().get(field);
        if (property == null) {
            return null;
        }
        LocaleString displayName = property.getDisplayName();
        return displayName == null ? field : displayName.toString();
    }

    /**
     * The slot of each shown field in a drop-down row: its position in the list.
     */
    public static Map<String, Integer> getFieldsIndexMap(BasedataEntityType dt, List<String> showFields) {
        Map<String, Integer> fieldsIndexMap = new LinkedHashMap<>();
        if (showFields != null) {
            for (int i = 0; i < showFields.size(); i++) {
                fieldsIndexMap.putIfAbsent(showFields.get(i), i);
            }
        }
        return fieldsIndexMap;
    }

    /**
     * The drop-down rows of a page: each an array holding the shown fields' values at their slots.
     *
     * @param showFields the fields shown
     * @param start the first row of the collection used
     * @param limit the largest number of rows
     * @param data the queried rows
     * @param fieldsIndexMap the slot of each shown field
     */
    public static List<Object> assembleData(List<String> showFields, int start, int limit,
            DynamicObjectCollection data, Map<String, Integer> fieldsIndexMap) {
        return assemble(showFields, start, limit, data, fieldsIndexMap, null);
    }

    /**
     * Like {@link #assembleData}, leaving out rows whose key fields repeat an earlier row.
     *
     * @param keySet the fields that make a row distinct
     */
    public static List<Object> assembleDataDistinct(List<String> showFields, int start, int limit,
            DynamicObjectCollection data, Map<String, Integer> fieldsIndexMap, Set<String> keySet) {
        return assemble(showFields, start, limit, data, fieldsIndexMap, keySet == null ? new HashSet<>() : keySet);
    }

    private static List<Object> assemble(List<String> showFields, int start, int limit, DynamicObjectCollection data,
            Map<String, Integer> fieldsIndexMap, Set<String> keySet) {
        List<Object> rows = new ArrayList<>();
        if (data == null || showFields == null) {
            return rows;
        }
        Map<String, Integer> indexMap = fieldsIndexMap == null ? new HashMap<>() : fieldsIndexMap;
        int width = showFields.size();
        for (Integer index : indexMap.values()) {
            width = Math.max(width, index + 1);
        }
        Set<List<Object>> seenKeys = new HashSet<>();
        for (int i = Math.max(start, 0); i < data.size() && (limit <= 0 || rows.size() < limit); i++) {
            DynamicObject dataRow = data.get(i);
            Object[] row = new Object[width];
            for (int f = 0; f < showFields.size(); f++) {
                String field = showFields.get(f);
                Integer index = indexMap.getOrDefault(field, f);
                row[index] = getValue(dataRow, field);
            }
            if (keySet != null && !keySet.isEmpty()) {
                List<Object> key = new ArrayList<>(keySet.size());
                for (String keyField : keySet) {
                    key.add(getValue(dataRow, keyField));
                }
                if (!seenKeys.add(key)) {
                    continue;
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private static Object getValue(DynamicObject dataRow, String field) {
        if (dataRow == null || field == null) {
            return null;
        }
        if (dataRow.containsProperty(field)) {
            return dataRow.get(field);
        }
        String alias = field.replace('.', '_');
        return dataRow.containsProperty(alias) ? dataRow.get(alias) : null;
    }
}
