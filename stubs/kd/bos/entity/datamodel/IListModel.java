// Stand-in for the platform's interface IListModel.
package kd.bos.entity.datamodel;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.filter.FilterParameter;
import kd.bos.entity.list.IListDataProvider;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.SummaryResult;
import kd.bos.entity.list.events.BeforePackageDataListener;
import kd.bos.entity.list.events.ColumnDescEvent;
import kd.bos.entity.list.option.ListUserOption;
import kd.bos.permission.api.FieldControlRules;

/**
 * The data model of a list: what to query (entity, fields, filter), the data provider that runs
 * it, and the pages, counts and totals it returns.
 */
public interface IListModel {

    void setEntityId(String entityId);

    EntityType getDataEntityType();

    void setDataEntityType(EntityType dataEntityType);

    void setPageId(String pageId);

    void setLookup(boolean lookup);

    void setListUserOption(ListUserOption listUserOption);

    void setMaxReturnData(int maxReturnData);

    void setBeforePackageDataListeners(List<BeforePackageDataListener> listeners);

    void setPackageDataListeners(List<Consumer<PackageDataEvent>> listeners);

    void setRegisterPropertyListeners(List<IRegisterPropertyListener> listeners);

    void addOperationColumnListeners(Consumer<ColumnDescEvent> listener);

    void addTemplateTextColumnListeners(Consumer<ColumnDescEvent> listener);

    ListModelContext getListModelContext();

    void setListModelContext(ListModelContext listModelContext);

    void setSelectFields(List<String> selectFields);

    void setSelectFieldsWithNotCompare(List<String> selectFields);

    void setDefaultOrder(boolean defaultOrder);

    void setRouteKey(String routeKey);

    void setAchiveKey(String archiveKey);

    IListDataProvider getProvider();

    void setProvider(IListDataProvider provider);

    void setFilterParameter(FilterParameter filterParameter);

    void setListFields(List<ListField> listFields);

    void setNeedKeyFields(boolean needKeyFields);

    /** When set, the next query recomputes the totals. */
    void setNeedResum(boolean needResum);

    void setSelectedAllRows(boolean selectedAllRows);

    void setFieldCotnrolRules(FieldControlRules fieldControlRules);

    /** Queries a page and returns it as the client's grid data (rows, data count …). */
    Map<String, Object> getData(int start, int limit);

    /** Queries a page for the BI client. */
    Map<String, Object> getQingData(int start, int limit);

    /** Queries rows for export; the result is {@link #getQueryResult()}. */
    QueryResult queryExportData(int start, int limit);

    QueryResult getQueryResult();

    int getDataCount();

    int getBillDataCount();

    int getRealCount();

    /** The number of rows up to the list's limit. */
    int queryMaxCount();

    List<SummaryResult> getSummaryResults();
}
