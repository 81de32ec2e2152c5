package kd.bos.filter.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.filter.FilterColumn;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IBaseDataService;
import kd.bos.service.ServiceFactory;

/**
 * Queries the base data rows a filter column offers: the first rows of the base data entity that
 * match the column's filters and that the user may use (base data permission and org scope).
 */
public class DataPermFilterHelper {

    private final String appId;

    private final String fieldName;

    private final MainEntityType entityType;

    private final int topSize;

    private final FilterColumn filterColumn;

    /**
     * @param appId the app whose rights apply
     * @param fieldName the field of the filter column
     * @param entityType the entity of the filter container
     * @param topSize the largest number of rows
     * @param filterColumn the filter column
     */
    public DataPermFilterHelper(String appId, String fieldName, MainEntityType entityType, int topSize,
            FilterColumn filterColumn) {
        this.appId = appId;
        this.fieldName = fieldName;
        this.entityType = entityType;
        this.topSize = topSize;
        this.filterColumn = filterColumn;
    }

    public String getFieldName() {
        return fieldName;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }

    public FilterColumn getFilterColumn() {
        return filterColumn;
    }

    /**
     * @return the rows, readable by the select field names; empty when none match
     */
    public DynamicObjectCollection queryBaseDataCollections(QueryBaseDataParameterWithDt parameterWithDt) {
        QueryBaseDataParameter parameter = parameterWithDt.getParameter();
        BasedataEntityType dt = parameterWithDt.getBasedataEntityType();
        String entityName = dt != null ? dt.getName() : parameter.getEntityName();
        return query(appId, entityName, parameter, topSize);
    }

    /**
     * @return the rows, readable by the select field names; empty when none match
     */
    public static DynamicObjectCollection queryBaseData(QueryBaseDataParameterWithTopSize parameterWithTopSize) {
        QueryBaseDataParameter parameter = parameterWithTopSize.getParameter();
        FilterColumn filterColumn = parameterWithTopSize.getFilterColumn();
        String appId = null;
        if (filterColumn != null && filterColumn.getView() != null && filterColumn.getView().getFormShowParameter() != null) {
            appId = filterColumn.getView().getFormShowParameter().getCheckRightAppId();
        }
        return query(appId, parameter.getEntityName(), parameter, parameterWithTopSize.getTopSize());
    }

    private static DynamicObjectCollection query(String appId, String entityName, QueryBaseDataParameter parameter,
            int topSize) {
        List<QFilter> qFilters = new ArrayList<>();
        for (QFilter qFilter : parameter.getQfilters()) {
            if (qFilter != null) {
                qFilters.add(qFilter);
            }
        }
        QFilter permissionFilter = getBaseDataPermissionFilter(appId, entityName);
        if (permissionFilter != null) {
            qFilters.add(permissionFilter);
        }
        String orderBy = StringUtils.isBlank(parameter.getOrderBy()) ? null : parameter.getOrderBy();
        ORM orm = ORM.create();
        try (DataSet ds = orm.queryDataSet("kd.bos.filter.helper.DataPermFilterHelper." + entityName, entityName,
                parameter.getSelectFields(), qFilters.toArray(new QFilter[0]), orderBy, topSize)) {
            return orm.toPlainDynamicObjectCollection(ds);
        }
    }

    /**
     * The base data the user may use: the base data service's filter for the user, the app and
     * the entity (its control org scope included).
     */
    private static QFilter getBaseDataPermissionFilter(String appId, String entityName) {
        IBaseDataService baseDataService = ServiceFactory.getService(IBaseDataService.class);
        if (baseDataService == null) {
            return null;
        }
        return baseDataService.getBaseDataFilter(RequestContext.get().getCurrUserId(), appId, entityName, null, false);
    }
}
