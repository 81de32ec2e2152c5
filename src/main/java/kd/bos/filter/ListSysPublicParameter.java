/*
 * Static helpers read platform parameters. option looks up one key in the system parameters of a
 * fixed application, at the parameter root organization, with a fixed view type. loadCustom reads
 * one key from the custom-parameter group through a reader service that is fetched once and then
 * reused.
 */
package kd.bos.filter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.ThreadCache;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.CustomParam;
import kd.bos.param.ParameterReader;
import kd.bos.param.service.IParameterHelperService;
import kd.bos.param.service.IParameterReaderService;
import kd.bos.service.ServiceSvcFactory;

/**
 * 功能描述：用于基础资料方案条件过滤控件，获取公共参数设置的基础功能参数
 *
 */
public final class ListSysPublicParameter {

    //应用组织
    public static final String OrgUnit = "15";
    /**
     * Fixed application id whose system parameters option reads.
     */
    public static final String DevAppId = "83bfebc800003dac";
    /**
     * Filled on first use by getParameterReaderService and reused afterwards.
     */
    private static IParameterReaderService parameterReaderService;

    public static Object option(String key){
        AppParam appParam = new AppParam();
        appParam.setAppId(DevAppId);
        // The root org id is cached in ThreadCache under "paramRootOrgId"; the helper service is
        // asked only when that entry is absent.
        long rootOrgId = ThreadCache.get("paramRootOrgId",() -> ServiceSvcFactory.getService(IParameterHelperService.class).getParamRootOrgId());

        appParam.setOrgId(rootOrgId);
        appParam.setViewType(OrgUnit);
        //参数-功能-值
        Map<String, Object> map = ParameterReader.loadSystemParameterFromCache(new AppParam(null, appParam.getAppId(), appParam.getViewType(), appParam.getOrgId(), appParam.getActBookId(), appParam.getAcctingBookId()));
        return map.get(key);
    }

    public static Object loadCustom(String key){
        CustomParam customParam = new CustomParam();
        //自定义参数库key :kd_svc_customerparam
        customParam.setGroupNumber("kd_svc_customerparam");

        Set<String> set = new HashSet<>();
        set.add(key);
        // The search set holds only the requested key.
        customParam.setSearchKeySet(set);
        return getParameterReaderService().loadCustomParameterFromCache(customParam);
    }

    private static IParameterReaderService getParameterReaderService() {
        if (parameterReaderService == null) {
            parameterReaderService = ServiceSvcFactory.getService(IParameterReaderService.class);
        }
        return parameterReaderService;
    }

}
