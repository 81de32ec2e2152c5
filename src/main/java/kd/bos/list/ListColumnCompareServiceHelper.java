/*
 * Forwards list-column compare requests to the remote
 * "kd.bos.mservice.list.ListColumnCompareService" through a DispatchService. Each public method
 * resolves a cloud id and app id from a ListColumnMeta via ColumnMetaFactory.getServiceMeta, looks
 * up the dispatch service for that app, builds the service factory class name, then invokes the
 * remote method of the same name with one argument and casts the result. Failures are handled in
 * three ways: the two compare lookups log and return null; search always throws; packageData and
 * getFormShowParameter rethrow KDBizException but log anything else and return null.
 */
package kd.bos.list;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.list.column.ComboSearchValue;
import kd.bos.list.column.ListColumnCompares;
import kd.bos.list.column.ListColumnMeta;
import kd.bos.list.service.ListFormShowParameterIn;
import kd.bos.list.service.PackageDataServiceIn;
import kd.bos.list.service.PackageDataServiceResults;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.DispatchService;
import kd.bos.service.lookup.ServiceLookup;

public class ListColumnCompareServiceHelper {
    private ListColumnCompareServiceHelper() {

    }

    /**
     * Package-private. Any exception, including a failed lookup or a bad cast of the remote
     * result, is only logged, so callers must expect null.
     */
    static ListColumnCompares getListColumnCompares(ListColumnMeta listColumnMeta) {
        try {
            ColumnMetaFactory.ServiceMeta sm = ColumnMetaFactory.getServiceMeta(listColumnMeta);
            return (ListColumnCompares) getDispatchService(sm.getAppId()).invoke(getFactory(sm.getCloudId(), sm.getAppId()), "kd.bos.mservice.list.ListColumnCompareService", "getListColumnCompares", new Object[]{listColumnMeta});
        } catch (Exception e) {
            Log logger = LogFactory.getLog(ListColumnCompareServiceHelper.class);
            logger.error(e);
        }
        return null;
    }

    /**
     * 方案条件设置时使用
     */
    public static ListColumnCompares getSchemeFilterColumnCompares(ListColumnMeta listColumnMeta) {
        // Takes the same route as getListColumnCompares but calls the remote
        // getSchemeFilterColumnCompares, and also logs failures and yields null.
        try {
            ColumnMetaFactory.ServiceMeta sm = ColumnMetaFactory.getServiceMeta(listColumnMeta);
            return (ListColumnCompares) getDispatchService(sm.getAppId()).invoke(getFactory(sm.getCloudId(), sm.getAppId()), "kd.bos.mservice.list.ListColumnCompareService", "getSchemeFilterColumnCompares", new Object[]{listColumnMeta});
        } catch (Exception e) {
            Log logger = LogFactory.getLog(ListColumnCompareServiceHelper.class);
            logger.error(e);
        }
        return null;
    }

    /**
     * Unlike the other calls, a failure never turns into null here: every exception leaves the
     * method, so callers get either a QFilter or an exception.
     */
    public static QFilter search(ComboSearchValue comboSearchValue) {
        try {
            ColumnMetaFactory.ServiceMeta sm = ColumnMetaFactory.getServiceMeta(comboSearchValue.getListColumnMeta());
            return (QFilter) getDispatchService(sm.getAppId()).invoke(getFactory(sm.getCloudId(), sm.getAppId()), "kd.bos.mservice.list.ListColumnCompareService", "search", new Object[]{comboSearchValue});
        } catch (Exception e) {
            Log logger = LogFactory.getLog(ListColumnCompareServiceHelper.class);
            logger.error(e);
            // A KDBizException is rethrown unchanged so its business message reaches the caller;
            // any other exception is wrapped below with a generic error code and a localized
            // message.
            if (e instanceof KDBizException) {
                throw e;
            }
            throw new KDBizException(e, new ErrorCode("ListColumnCompareServiceSearchError", ResManager.loadKDString("调用业务处理的微服务出现错误，具体错误请查看日志。", "ListColumnCompareServiceHelper_0", "bos-form-core")));
        }
    }

    public static PackageDataServiceResults packageData(PackageDataServiceIn packageDataServiceIn) {
        // A column with no service name has no remote handler, so null is returned without any
        // remote call.
        if (packageDataServiceIn.getAbstractColumnDesc().getColumnServiceName() == null) {
            return null;
        }
        try {
            // The service metadata comes from a ListColumnMeta built from the column service name,
            // not from the input object itself.
            ColumnMetaFactory.ServiceMeta sm = ColumnMetaFactory.getServiceMeta(ListColumnMeta.create(packageDataServiceIn.getAbstractColumnDesc().getColumnServiceName()));
            return (PackageDataServiceResults) getDispatchService(sm.getAppId()).invoke(getFactory(sm.getCloudId(), sm.getAppId()), "kd.bos.mservice.list.ListColumnCompareService", "packageData", new Object[]{packageDataServiceIn});
        } catch (Exception e) {
            Log logger = LogFactory.getLog(ListColumnCompareServiceHelper.class);
            logger.error(e);
            // Only KDBizException escapes; other exceptions fall through to the null return below.
            if (e instanceof KDBizException) {
                throw e;
            }
        }
        return null;
    }

    public static FormShowParameter getFormShowParameter(ListFormShowParameterIn listFormShowParameterIn) {
        try {
            // As in packageData, the target service is resolved from the column service name
            // carried by the input.
            ColumnMetaFactory.ServiceMeta sm = ColumnMetaFactory.getServiceMeta(ListColumnMeta.create(listFormShowParameterIn.getColumnServiceName()));
            return (FormShowParameter) getDispatchService(sm.getAppId()).invoke(getFactory(sm.getCloudId(), sm.getAppId()), "kd.bos.mservice.list.ListColumnCompareService", "getFormShowParameter", new Object[]{listFormShowParameterIn});
        } catch (Exception e) {
            Log logger = LogFactory.getLog(ListColumnCompareServiceHelper.class);
            logger.error(e);
            if (e instanceof KDBizException) {
                throw e;
            }
        }
        return null;
    }

    /**
     * The app id is first mapped through ServiceLookup.getServiceAppId, and the DispatchService is
     * looked up under that mapped id.
     */
    private static DispatchService getDispatchService(String appId) {
        return ServiceLookup.lookup(DispatchService.class, getServiceAppId(appId));
    }

    private static String getServiceAppId(String appId) {
        return ServiceLookup.getServiceAppId(appId);
    }

    /**
     * For example, a blank cloud id with app "bos" gives "kd.bos.service.ServiceFactory", while
     * cloud "c1" and app "a1" give "kd.c1.a1.servicehelper.ServiceFactory".
     */
    private static String getFactory(String cloudId, String appId) {
        if (StringUtils.isBlank(cloudId) && "bos".equals(appId)) {
            return "kd.bos.service.ServiceFactory";
        }
        return String.format("kd.%s.%s.servicehelper.ServiceFactory", cloudId, appId);
    }
}
