// Stand-in for the platform's class ListModel: the list query, created by name.
package kd.bos.mvc.list;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.datamodel.ApproverListField;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.IRegisterPropertyListener;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListModelContext;
import kd.bos.entity.datamodel.VoucherNoListField;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.SummaryType;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.list.ListColumnCompareServiceHelper;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.list.service.PackageDataServiceIn;
import kd.bos.list.service.PackageDataServiceResults;
import kd.bos.entity.list.events.BeforePackageDataListener;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.entity.list.column.PKColumnDesc;
import kd.bos.entity.list.events.ColumnDescEvent;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.FieldControlRuleDto;
import kd.bos.permission.api.FieldControlRules;

/**
 * The data model of a bill list: queries the entity's rows through the ORM with the list's fields,
 * filters and order, a page at a time, and counts and sums the whole query.
 */
public class ListModel implements IListModel {

    private String entityId;
    private EntityType dataEntityType;
    private String pageId;
    private boolean lookup;
    private ListUserOption listUserOption;
    private int maxReturnData = Integer.MAX_VALUE;
    private List<BeforePackageDataListener> beforePackageDataListeners = new ArrayList<>();
    private List<Consumer<PackageDataEvent>> packageDataListeners = new ArrayList<>();
    private List<IRegisterPropertyListener> registerPropertyListeners = new ArrayList<>();
    private final List<Consumer<ColumnDescEvent>> operationColumnListeners = new ArrayList<>();
    private final List<Consumer<ColumnDescEvent>> templateTextColumnListeners = new ArrayList<>();
    private ListModelContext listModelContext = new ListModelContext();
    private List<String> selectFields = new ArrayList<>();
    private List<String> selectFieldsWithNotCompare = new ArrayList<>();
    private boolean defaultOrder;
    private String routeKey;
    private String archiveKey;
    private IListDataProvider provider = new Provider();
    private FilterParameter filterParameter = new FilterParameter();
    private List<ListField> listFields = new ArrayList<>();
    private boolean needKeyFields;
    private boolean needResum = true;
    private boolean selectedAllRows;
    private FieldControlRules fieldControlRules;
    private QueryResult queryResult = new QueryResult(null, 0);

    public ListModel() {
        super();
    }

    @Override
    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    @Override
    public EntityType getDataEntityType() {
        return dataEntityType;
    }

    @Override
    public void setDataEntityType(EntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void setLookup(boolean lookup) {
        this.lookup = lookup;
    }

    @Override
    public void setListUserOption(ListUserOption listUserOption) {
        this.listUserOption = listUserOption;
    }

    @Override
    public void setMaxReturnData(int maxReturnData) {
        this.maxReturnData = maxReturnData;
    }

    @Override
    public void setBeforePackageDataListeners(List<BeforePackageDataListener> listeners) {
        this.beforePackageDataListeners = listeners;
    }

    @Override
    public void setPackageDataListeners(List<Consumer<PackageDataEvent>> listeners) {
        this.packageDataListeners = listeners;
    }

    @Override
    public void setRegisterPropertyListeners(List<IRegisterPropertyListener> listeners) {
        this.registerPropertyListeners = listeners;
    }

    @Override
    public void addOperationColumnListeners(Consumer<ColumnDescEvent> listener) {
        operationColumnListeners.add(listener);
    }

    @Override
    public void addTemplateTextColumnListeners(Consumer<ColumnDescEvent> listener) {
        templateTextColumnListeners.add(listener);
    }

    @Override
    public ListModelContext getListModelContext() {
        return listModelContext;
    }

    @Override
    public void setListModelContext(ListModelContext listModelContext) {
        this.listModelContext = listModelContext;
    }

    @Override
    public void setSelectFields(List<String> selectFields) {
        this.selectFields = selectFields;
    }

    @Override
    public void setSelectFieldsWithNotCompare(List<String> selectFields) {
        this.selectFieldsWithNotCompare = selectFields;
    }

    @Override
    public void setDefaultOrder(boolean defaultOrder) {
        this.defaultOrder = defaultOrder;
    }

    /**
     * The platform's model routes its list queries by this key, as it does archived data by the
     * archive key below; this stub only stores both, and query sends every query through
     * ORM.create() without either.
     */
    @Override
    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    @Override
    public void setAchiveKey(String archiveKey) {
        this.archiveKey = archiveKey;
    }

    @Override
    public IListDataProvider getProvider() {
        return provider;
    }

    @Override
    public void setProvider(IListDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void setFilterParameter(FilterParameter filterParameter) {
        this.filterParameter = filterParameter == null ? new FilterParameter() : filterParameter;
    }

    @Override
    public void setListFields(List<ListField> listFields) {
        this.listFields = listFields == null ? new ArrayList<>() : listFields;
    }

    @Override
    public void setNeedKeyFields(boolean needKeyFields) {
        this.needKeyFields = needKeyFields;
    }

    @Override
    public void setNeedResum(boolean needResum) {
        this.needResum = needResum;
    }

    @Override
    public void setSelectedAllRows(boolean selectedAllRows) {
        this.selectedAllRows = selectedAllRows;
    }

    @Override
    public void setFieldCotnrolRules(FieldControlRules fieldControlRules) {
        this.fieldControlRules = fieldControlRules;
    }

    @Override
    public Map<String, Object> getData(int start, int limit) {
        queryExportData(start, limit);
        List<ListField> fields = needKeyFields ? provider.getVisibleSelectFieldList() : provider.getListFields();
        Map<String, Integer> dataIndex = new LinkedHashMap<>();
        for (ListField field : fields) {
            dataIndex.put(field.getListFieldKey().replace('.', '_'), dataIndex.size());
        }
        Set<String> canNotRead = new HashSet<>();
        if (fieldControlRules != null) {
            for (FieldControlRuleDto dto : fieldControlRules.getFieldControlRuleDtos()) {
                if (dto.getFieldControlRule() != null) {
                    canNotRead.addAll(dto.getFieldControlRule().getCanNotReadFields());
                }
            }
        }
        String pkName = dataEntityType.getPrimaryKey().getName();
        Map<ListField, Map<String, String>> served = servedValues(fields, pkName);
        // the listeners handed to the model get the page's rows (which they may replace), then each
        // cell of a row (its key columns too, shown or not); a row with a cancelled cell is dropped
        BeforePackageDataEvent beforePackage = new BeforePackageDataEvent(this, queryResult.getCollection());
        beforePackageDataListeners.forEach(l -> l.beforePackageData(beforePackage));
        List<ListField> cells = new ArrayList<>(fields);
        Set<String> keys = new HashSet<>();
        for (ListField key : provider.getPKFields()) {
            keys.add(key.getListFieldKey());
            if (!dataIndex.containsKey(key.getListFieldKey().replace('.', '_'))) {
                cells.add(key);
            }
        }
        // the operation and template text columns: each listener handed to the model gives the
        // column's descriptor, whose value of each row is sent under the column's key
        Map<String, AbstractColumnDesc> descs = new LinkedHashMap<>();
        List<Consumer<ColumnDescEvent>> descListeners = new ArrayList<>(operationColumnListeners);
        descListeners.addAll(templateTextColumnListeners);
        for (Consumer<ColumnDescEvent> l : descListeners) {
            ColumnDescEvent e = new ColumnDescEvent(this);
            l.accept(e);
            descs.put(e.getColumnDesc().getKey(), e.getColumnDesc());
        }
        descs.keySet().forEach(key -> dataIndex.put(key, dataIndex.size()));
        List<List<Object>> rows = new ArrayList<>();
        for (DynamicObject row : beforePackage.getPageData()) {
            List<Object> values = new ArrayList<>(fields.size());
            boolean cancel = false;
            for (ListField field : cells) {
                // a field the user may not read (or a property of it) is sent without its value
                Object value = canNotRead.contains(field.getListFieldKey().split("\\.")[0]) ? null
                        : served.containsKey(field) ? served.get(field).get(String.valueOf(row.get(pkName))) : row.get(columnName(field));
                PackageDataEvent e = packageData(field, keys.contains(field.getListFieldKey()), row,
                        value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                cancel |= e.isCancel();
                if (values.size() < fields.size()) {
                    values.add(e.getFormatValue());
                }
            }
            descs.values().forEach(desc -> values.add(desc.getValue(row)));
            if (!cancel) {
                rows.add(values);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataIndex", dataIndex);
        data.put("rows", rows);
        data.put("datacount", queryResult.getDataCount());
        return data;
    }

    /**
     * A cell to the package-data listeners: its column (a key column's desc, with the key as text,
     * for a key; an entry key of a bill without entry rows is 0), the row and the value to show.
     */
    private PackageDataEvent packageData(ListField field, boolean key, DynamicObject row, Object value) {
        String name = field.getFieldName();
        AbstractColumnDesc desc = new ColumnDesc(field.getKey(), field.getFieldProp(), field.getSrcFieldProp());
        if (key) {
            EntityType owner = name.indexOf('.') < 0 ? dataEntityType
                    : (EntityType) ((EntryProp) dataEntityType.findProperty(name.substring(0, name.indexOf('.')))).getItemType();
            desc = new PKColumnDesc(field.getKey(), owner.getPrimaryKey(), owner.getPrimaryKey());
            value = String.valueOf(value == null ? 0 : value);
        }
        PackageDataEvent e = new PackageDataEvent(desc, row, value);
        packageDataListeners.forEach(l -> l.accept(e));
        return e;
    }

    @Override
    public Map<String, Object> getQingData(int start, int limit) {
        return getData(start, limit);
    }

    @Override
    public QueryResult queryExportData(int start, int limit) {
        QueryBuilder builder = provider.getQueryBuilder();
        int top = Math.min(limit, Math.max(0, maxReturnData - start));
        DynamicObjectCollection rows = query(builder, builder.getSelectFields(), start, Math.max(top, 1));
        if (top <= 0) {
            rows.clear();
        }
        DynamicObjectCollection all = query(builder, keySelectFields(), 0, -1);
        queryResult = new QueryResult(rows, Math.min(all.size(), maxReturnData));
        queryResult.setNumberFormatProvider(new NumberFormatProvider());
        queryResult.setBillDataCount(distinctPks(all));
        if (needResum) {
            queryResult.setSummaryResults(getSummaryResults());
        }
        return queryResult;
    }

    @Override
    public QueryResult getQueryResult() {
        return queryResult;
    }

    /** The number of rows the query gives (a row per entry row when entry fields are listed). */
    @Override
    public int getDataCount() {
        QueryBuilder builder = provider.getQueryBuilder();
        return query(builder, keySelectFields(), 0, -1).size();
    }

    /** The number of bills among the query's rows. */
    @Override
    public int getBillDataCount() {
        QueryBuilder builder = provider.getQueryBuilder();
        return distinctPks(query(builder, keySelectFields(), 0, -1));
    }

    @Override
    public int getRealCount() {
        return getDataCount();
    }

    /** The row count up to one past the most rows returned, so that exceeding it shows. */
    @Override
    public int queryMaxCount() {
        return (int) Math.min(getDataCount(), maxReturnData + 1L);
    }

    /**
     * The sum of each summary field over every row of the query (not only a page), shown with the
     * scale of the field's decimal property. A field the context totals per currency gets a sum for
     * each currency its rows are in (the shown value of its control field), in the order they come.
     */
    @Override
    public List<SummaryResult> getSummaryResults() {
        QueryBuilder builder = provider.getQueryBuilder();
        List<SummaryResult> results = new ArrayList<>();
        if (builder.getSumFields().isEmpty()) {
            return results;
        }
        Set<String> selectFields = new LinkedHashSet<>(Arrays.asList(builder.getSelectFields().split(",")));
        Map<ListField, String> currencies = new HashMap<>();
        for (ListField field : listFields) {
            if (listModelContext.getMulCurrencyFields().contains(field.getListFieldKey())) {
                String control = ((AmountProp) field.getSrcFieldProp()).getControlPropName();
                BasedataProp currency = (BasedataProp) dataEntityType.findProperty(control);
                String owner = currency.getParent() instanceof EntryType ? currency.getParent().getName() + "." : "";
                currencies.put(field, owner + control + "." + currency.getDisplayProp());
                selectFields.add(currencies.get(field));
            }
        }
        DynamicObjectCollection rows = query(builder, String.join(",", selectFields), 0, -1);
        for (ListField field : listFields) {
            if (!builder.getSumFields().contains(field.getListFieldKey())) {
                continue;
            }
            Map<Object, BigDecimal> sums = new LinkedHashMap<>();
            for (DynamicObject row : rows) {
                Object value = row.get(columnName(field));
                if (value instanceof Number) {
                    Object currency = currencies.containsKey(field) ? row.get(currencies.get(field)) : null;
                    sums.merge(currency, new BigDecimal(value.toString()), BigDecimal::add);
                }
            }
            if (sums.isEmpty()) {
                sums.put(null, BigDecimal.ZERO);
            }
            sums.forEach((currency, sum) -> {
                SummaryResult result = new SummaryResult(field.getListFieldKey(), sum);
                result.setSummary(SummaryType.SUM.getValue());
                result.setGroupValue(currency);
                if (field.getSrcFieldProp() instanceof DecimalProp) {
                    result.getNumberPrecision().setScale(((DecimalProp) field.getSrcFieldProp()).getScale());
                }
                results.add(result);
            });
        }
        return results;
    }

    private DynamicObjectCollection query(QueryBuilder builder, String selectFields, int start, int limit) {
        DataSet dataSet = ORM.create().queryDataSet(getClass().getName(), builder.getEntityName(), selectFields,
                builder.getFilters().toArray(new QFilter[0]), builder.getOrderBys(), start, limit);
        return ORM.create().toPlainDynamicObjectCollection(dataSet);
    }

    /** The primary key and the keys of the entries the list fields read: one value per query row. */
    private String keySelectFields() {
        List<String> keys = new ArrayList<>();
        for (ListField field : provider.getPKFields()) {
            keys.add(field.getFieldName());
        }
        return String.join(",", keys);
    }

    private int distinctPks(DynamicObjectCollection rows) {
        String pk = dataEntityType.getPrimaryKey().getName();
        Set<Object> pks = new HashSet<>();
        for (DynamicObject row : rows) {
            pks.add(row.get(pk));
        }
        return pks.size();
    }

    /**
     * The page's values of each column whose desc names a column service (approver, voucher
     * number), packed by that service for the page's bills: by the bill's primary key as text.
     */
    private Map<ListField, Map<String, String>> servedValues(List<ListField> fields, String pkName) {
        List<String> pks = new ArrayList<>();
        for (DynamicObject row : queryResult.getCollection()) {
            pks.add(String.valueOf(row.get(pkName)));
        }
        Map<ListField, Map<String, String>> served = new HashMap<>();
        for (ListField field : fields) {
            if (!servedElsewhere(field)) {
                continue;
            }
            AbstractColumnDesc desc = new ColumnDesc(field.getKey(), null, null);
            desc.setColumnServiceName((field instanceof VoucherNoListField ? ListColumnMeta.VoucherNoListColumn : ListColumnMeta.ApproverListColumn).name());
            PackageDataServiceResults results = ListColumnCompareServiceHelper.packageData(new PackageDataServiceIn(dataEntityType.getName(), pks, desc));
            served.put(field, results == null ? new HashMap<>() : results.getPackageDataServiceResultMap());
        }
        return served;
    }

    /** A column whose values another app's service gives (approver, voucher number), not a table. */
    private static boolean servedElsewhere(ListField field) {
        return field instanceof ApproverListField || field instanceof VoucherNoListField;
    }

    private static String columnName(ListField field) {
        return field.getFieldName() == null ? field.getKey() : field.getFieldName();
    }

    /** Runs the model's query: its select fields, filters and order from the model's settings. */
    private class Provider implements IListDataProvider {

        private boolean forceSqlQuery;

        @Override
        public List<ListField> getListFields() {
            return listFields;
        }

        @Override
        public List<ListField> getPKFields() {
            List<ListField> pkFields = new ArrayList<>();
            pkFields.add(new ListField(dataEntityType.getPrimaryKey().getName()));
            Set<String> entries = new LinkedHashSet<>();
            for (ListField field : listFields) {
                IDataEntityProperty prop = field.getSrcFieldProp();
                if (prop != null && prop.getParent() instanceof EntryType) {
                    entries.add(prop.getParent().getName());
                }
            }
            for (String entry : entries) {
                EntityType entryType = (EntityType) ((EntryProp) dataEntityType.findProperty(entry)).getItemType();
                pkFields.add(new ListField(entry + "." + entryType.getPrimaryKey().getName()));
            }
            return pkFields;
        }

        @Override
        public List<QFilter> getQFilters() {
            return filterParameter.getQFilters();
        }

        @Override
        public QueryBuilder getQueryBuilder() {
            QueryBuilder builder = new QueryBuilder();
            builder.setEntityName(dataEntityType.getName());
            Set<String> fields = new LinkedHashSet<>();
            List<String> keys = new ArrayList<>();
            for (ListField field : getPKFields()) {
                fields.add(field.getFieldName());
                keys.add(field.getFieldName());
            }
            List<String> sumFields = new ArrayList<>();
            for (ListField field : listFields) {
                if (servedElsewhere(field)) {
                    continue;
                }
                String column = columnName(field);
                fields.add(column);
                if (field.getSrcFieldProp() instanceof BasedataProp && column.indexOf('.') > 0) {
                    // a column showing a property of a base data also selects the reference's id
                    String ref = column.substring(0, column.lastIndexOf('.'));
                    fields.add(ref + "." + ((BasedataProp) field.getSrcFieldProp()).getComplexType().getPrimaryKey().getName());
                }
                if (field.getSummary() > 0) {
                    sumFields.add(field.getListFieldKey());
                }
            }
            builder.setSelectFields(String.join(",", fields));
            builder.setFilters(new ArrayList<>(filterParameter.getQFilters()));
            // the list's order, then its keys: rows of equal sort values keep one order across pages
            String orderBy = filterParameter.getOrderBy();
            builder.setOrderBys(orderBy == null || orderBy.trim().isEmpty() ? String.join(",", keys)
                    : orderBy + "," + String.join(",", keys));
            builder.setVisibleSelectFieldList(getVisibleSelectFieldList());
            builder.setSumFields(sumFields);
            builder.setQuerySumFields(sumFields);
            return builder;
        }

        @Override
        public QueryResult getQueryResult() {
            return queryResult;
        }

        @Override
        public List<ListField> getVisibleSelectFieldList() {
            List<ListField> visible = new ArrayList<>();
            if (needKeyFields) {
                visible.addAll(getPKFields());
            }
            for (ListField field : listFields) {
                if (field.isVisible()) {
                    visible.add(field);
                }
            }
            return visible;
        }

        @Override
        public boolean isForceSqlQuery() {
            return forceSqlQuery;
        }

        @Override
        public void setForceSqlQuery(boolean forceSqlQuery) {
            this.forceSqlQuery = forceSqlQuery;
        }
    }
}
