// Stand-in for the platform's class ListModel: the list query, created by name.
package kd.bos.mvc.list;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.IListModel;
import kd.bos.entity.datamodel.IRegisterPropertyListener;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListModelContext;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.list.QueryBuilder;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.events.BeforePackageDataListener;
import kd.bos.entity.list.events.ColumnDescEvent;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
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

    public String getEntityId() {
        return entityId;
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
        List<ListField> fields = provider.getListFields();
        Map<String, Integer> dataIndex = new LinkedHashMap<>();
        for (ListField field : fields) {
            dataIndex.put(field.getListFieldKey().replace('.', '_'), dataIndex.size());
        }
        List<List<Object>> rows = new ArrayList<>();
        for (DynamicObject row : queryResult.getCollection()) {
            List<Object> values = new ArrayList<>(fields.size());
            for (ListField field : fields) {
                Object value = row.get(columnName(field));
                values.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(values);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataIndex", dataIndex);
        data.put("rows", rows);
        data.put("datacount", queryResult.getDataCount());
        return data;
    }

    @Override
    public Map<String, Object> getQingData(int start, int limit) {
        return getData(start, limit);
    }

    @Override
    public QueryResult queryExportData(int start, int limit) {
        QueryBuilder builder = provider.getQueryBuilder();
        QFilter[] filters = builder.getFilters().toArray(new QFilter[0]);
        int top = Math.min(limit, Math.max(0, maxReturnData - start));
        DataSet dataSet = ORM.create().queryDataSet(getClass().getName(), builder.getEntityName(),
                builder.getSelectFields(), filters, builder.getOrderBys(), start, top);
        DynamicObjectCollection rows = ORM.create().toPlainDynamicObjectCollection(dataSet);
        queryResult = new QueryResult(rows, Math.min(getDataCount(), maxReturnData));
        queryResult.setBillDataCount(getBillDataCount());
        if (needResum) {
            queryResult.setSummaryResults(getSummaryResults());
        }
        return queryResult;
    }

    @Override
    public QueryResult getQueryResult() {
        return queryResult;
    }

    @Override
    public int getDataCount() {
        QueryBuilder builder = provider.getQueryBuilder();
        return ORM.create().count(getClass().getName(), builder.getEntityName(), builder.getFilters().toArray(new QFilter[0]));
    }

    @Override
    public int getBillDataCount() {
        QueryBuilder builder = provider.getQueryBuilder();
        String pk = dataEntityType.getPrimaryKey().getName();
        return ORM.create().count(getClass().getName(), builder.getEntityName(), pk,
                builder.getFilters().toArray(new QFilter[0]), null);
    }

    @Override
    public int getRealCount() {
        return getDataCount();
    }

    @Override
    public int queryMaxCount() {
        return Math.min(getDataCount(), maxReturnData);
    }

    /** The sum of each summary field over every row of the query. */
    @Override
    public List<SummaryResult> getSummaryResults() {
        QueryBuilder builder = provider.getQueryBuilder();
        List<SummaryResult> results = new ArrayList<>();
        if (builder.getSumFields().isEmpty()) {
            return results;
        }
        DataSet dataSet = ORM.create().queryDataSet(getClass().getName(), builder.getEntityName(),
                String.join(",", builder.getSumFields()), builder.getFilters().toArray(new QFilter[0]));
        DynamicObjectCollection rows = ORM.create().toPlainDynamicObjectCollection(dataSet);
        for (String field : builder.getSumFields()) {
            BigDecimal sum = BigDecimal.ZERO;
            for (DynamicObject row : rows) {
                Object value = row.get(field);
                if (value instanceof Number) {
                    sum = sum.add(new BigDecimal(value.toString()));
                }
            }
            SummaryResult result = new SummaryResult(field, sum);
            result.setSummary(1);
            results.add(result);
        }
        return results;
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
            fields.add(dataEntityType.getPrimaryKey().getName());
            List<String> sumFields = new ArrayList<>();
            for (ListField field : listFields) {
                fields.add(columnName(field));
                if (field.getSummary() > 0) {
                    sumFields.add(columnName(field));
                }
            }
            builder.setSelectFields(String.join(",", fields));
            builder.setFilters(new ArrayList<>(filterParameter.getQFilters()));
            String orderBy = filterParameter.getOrderBy();
            builder.setOrderBys(orderBy == null || orderBy.isEmpty() ? dataEntityType.getPrimaryKey().getName() : orderBy);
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
