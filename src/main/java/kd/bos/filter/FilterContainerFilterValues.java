package kd.bos.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.filter.FilterKeyValue;
import kd.bos.entity.filter.FilterKeyValueCollection;
import kd.bos.entity.filter.FilterKeyValueCollections;

/**
 * The filter conditions of the last search of a filter container, kept in the page cache: the
 * fast filter rows, the other rows (common "customfilter" or "schemefilter") and the entry entity
 * they apply to.
 */
public class FilterContainerFilterValues implements Serializable {

    private static final long serialVersionUID = 2594018743461268714L;

    private static final String FASTFILTER = "fastfilter";
    private static final String KEY_FAST = "fast";
    private static final String KEY_OTHER_KEY = "otherKey";
    private static final String KEY_OTHER = "other";
    private static final String KEY_ENTRY_ENTITY = "entryEntity";

    private FilterKeyValueCollections fastFilterValues = new FilterKeyValueCollections(FASTFILTER, new ArrayList<>());

    private FilterKeyValueCollections otherFilterValues = new FilterKeyValueCollections();

    private String entryEntity;

    public FilterContainerFilterValues() {
    }

    /**
     * @param fastFilter the fast filter rows
     * @param filterKey the key of the other rows: "customfilter" or "schemefilter"
     * @param filter the other rows
     * @param entryEntity the entry entity the conditions apply to
     */
    public FilterContainerFilterValues(List<Map<String, List<Object>>> fastFilter, String filterKey,
            List<Map<String, List<Object>>> filter, String entryEntity) {
        this.fastFilterValues = new FilterKeyValueCollections(FASTFILTER, toCollections(fastFilter));
        this.otherFilterValues = new FilterKeyValueCollections(filterKey, toCollections(filter));
        this.entryEntity = entryEntity;
    }

    public FilterContainerFilterValues(FilterKeyValueCollections fastFilterValues,
            FilterKeyValueCollections otherFilterValues) {
        this.fastFilterValues = fastFilterValues == null ? new FilterKeyValueCollections(FASTFILTER, new ArrayList<>())
                : fastFilterValues;
        this.otherFilterValues = otherFilterValues == null ? new FilterKeyValueCollections() : otherFilterValues;
    }

    public FilterKeyValueCollections getFastFilterValues() {
        return fastFilterValues;
    }

    public FilterKeyValueCollections getOtherFilterValues() {
        return otherFilterValues;
    }

    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    /**
     * True when no search has stored conditions: no key for the other rows and no rows at all.
     */
    public boolean isEmpty() {
        return StringUtils.isBlank(otherFilterValues.getFilterKey())
                && fastFilterValues.getFilterValueCollection().isEmpty()
                && otherFilterValues.getFilterValueCollection().isEmpty();
    }

    /**
     * The conditions in the form the filter container searches with:
     * {"fastfilter": rows, "customfilter" | "schemefilter": rows}. Each row is a new map.
     */
    public Map<String, List<Map<String, List<Object>>>> createMapFilterValues() {
        Map<String, List<Map<String, List<Object>>>> filterValues = new HashMap<>(4);
        filterValues.put(FASTFILTER, toRows(fastFilterValues));
        if (StringUtils.isNotBlank(otherFilterValues.getFilterKey())) {
            filterValues.put(otherFilterValues.getFilterKey(), toRows(otherFilterValues));
        }
        return filterValues;
    }

    /**
     * @return the conditions as JSON text
     */
    public String serialize() {
        Map<String, Object> data = new LinkedHashMap<>(8);
        data.put(KEY_FAST, toRows(fastFilterValues));
        data.put(KEY_OTHER_KEY, otherFilterValues.getFilterKey());
        data.put(KEY_OTHER, toRows(otherFilterValues));
        data.put(KEY_ENTRY_ENTITY, entryEntity);
        return SerializationUtils.toJsonString(data);
    }

    /**
     * Reads back the text of {@link #serialize()}.
     *
     * @return the conditions; empty conditions for blank text
     */
    @SuppressWarnings("unchecked")
    public static FilterContainerFilterValues deSerialize(String text) {
        if (StringUtils.isBlank(text)) {
            return new FilterContainerFilterValues();
        }
        Map<String, Object> data = SerializationUtils.fromJsonString(text, Map.class);
        if (data == null) {
            return new FilterContainerFilterValues();
        }
        return new FilterContainerFilterValues(
                (List<Map<String, List<Object>>>) data.get(KEY_FAST), (String) data.get(KEY_OTHER_KEY),
                (List<Map<String, List<Object>>>) data.get(KEY_OTHER), (String) data.get(KEY_ENTRY_ENTITY));
    }

    private static List<FilterKeyValueCollection> toCollections(List<Map<String, List<Object>>> rows) {
        List<FilterKeyValueCollection> collections = new ArrayList<>();
        if (rows != null) {
            for (Map<String, List<Object>> row : rows) {
                collections.add(new FilterKeyValueCollection(row));
            }
        }
        return collections;
    }

    private static List<Map<String, List<Object>>> toRows(FilterKeyValueCollections collections) {
        List<Map<String, List<Object>>> rows = new ArrayList<>();
        for (FilterKeyValueCollection collection : collections.getFilterValueCollection()) {
            Map<String, List<Object>> row = new LinkedHashMap<>();
            for (FilterKeyValue keyValue : collection.getFilterKeyValues()) {
                row.put(keyValue.getKey(), keyValue.getValue() == null ? null : new ArrayList<>(keyValue.getValue()));
            }
            rows.add(row);
        }
        return rows;
    }
}
