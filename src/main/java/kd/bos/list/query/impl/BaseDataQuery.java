/*
 * Runs small ORM dataset queries on entities, either by entity id, resolved through the metadata
 * cache, or by a given base data type, and returns either primary keys or id, number and name
 * triples. queryPkIdsByField builds an "in" filter on the field, appends the caller's filters and
 * delegates to queryPkIdsByFilter. Both query methods pass their filters through nonNull first, so
 * a null array or null elements are dropped before querying. Each DataSet is closed by
 * try-with-resources once its rows are read.
 */
package kd.bos.list.query.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/**
 * Small queries on base data and bills used by lists and lookups.
 */
public final class BaseDataQuery {

    /**
     * Passed as the first argument of every queryDataSet call in this class.
     */
    private static final String ALGO_KEY = "kd.bos.list.query.impl.BaseDataQuery";

    private BaseDataQuery() {
    }

    /**
     * The primary keys of the entity's rows whose field holds one of the values and that pass the
     * filters, without duplicates.
     */
    public static List<Object> queryPkIdsByField(String entityId, String fieldName, List<Object> values,
            QFilter[] filters) {
        // Null or empty values return an empty list without querying, so no "in" filter over an
        // empty list is ever built.
        if (values == null || values.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<QFilter> all = new ArrayList<>();
        // With values [1, 2] and filters {f}, the query gets [fieldName in (1, 2), f], the "in"
        // filter first.
        all.add(new QFilter(fieldName, "in", values));
        if (filters != null) {
            all.addAll(Arrays.asList(filters));
        }
        return queryPkIdsByFilter(entityId, all.toArray(new QFilter[0]));
    }

    /**
     * The primary keys of the entity's rows that pass the filters, without duplicates.
     */
    public static List<Object> queryPkIdsByFilter(String entityId, QFilter[] filters) {
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityId);
        String pkName = entityType.getPrimaryKey().getName();
        // A LinkedHashSet drops repeated keys but keeps first-seen order, so rows with keys 5, 3,
        // 5 give [5, 3].
        Set<Object> pkIds = new LinkedHashSet<>();
        try (DataSet ds = ORM.create().queryDataSet(ALGO_KEY, entityId, pkName, nonNull(filters))) {
            for (Row row : ds) {
                // Only the primary key is selected, so column 0 is the key.
                pkIds.add(row.get(0));
            }
        }
        return new ArrayList<>(pkIds);
    }

    /**
     * The id, number and name of the base data rows that pass the filters.
     */
    public static List<BaseData> queryBaseDataByFilter(BasedataEntityType entityType, QFilter[] filters) {
        String pkName = entityType.getPrimaryKey().getName();
        String numberProperty = entityType.getNumberProperty();
        String nameProperty = entityType.getNameProperty();
        StringBuilder selectFields = new StringBuilder(pkName);
        // A missing number or name property is replaced by the primary key, so the row always has
        // three columns in the order pk, number, name; an entity without a name property selects
        // "id,number,id".
        selectFields.append(',').append(StringUtils.isNotBlank(numberProperty) ? numberProperty : pkName);
        selectFields.append(',').append(StringUtils.isNotBlank(nameProperty) ? nameProperty : pkName);
        List<BaseData> result = new ArrayList<>();
        try (DataSet ds = ORM.create().queryDataSet(ALGO_KEY, entityType.getName(), selectFields.toString(),
                nonNull(filters))) {
            for (Row row : ds) {
                Object number = row.get(1);
                Object name = row.get(2);
                // Number and name are turned into strings with toString, while a null value stays
                // null.
                result.add(new BaseData(row.get(0), number == null ? null : number.toString(),
                        name == null ? null : name.toString()));
            }
        }
        return result;
    }

    /**
     * Copies the non-null filters in their order, and a null array gives an empty one.
     */
    private static QFilter[] nonNull(QFilter[] filters) {
        if (filters == null) {
            return new QFilter[0];
        }
        List<QFilter> list = new ArrayList<>(filters.length);
        for (QFilter filter : filters) {
            if (filter != null) {
                list.add(filter);
            }
        }
        return list.toArray(new QFilter[0]);
    }
}
