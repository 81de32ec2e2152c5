/*
 * Stops the same form record from being submitted twice at once by counting attempts in a
 * distributed cache shared across servers. The key is built from the entity type name and the data
 * entity's instance id. check increments that counter with a 60-minute expiry, and clean deletes
 * it. A caller runs check before the operation and clean when it is done. Until clean runs or the
 * entry expires, later checks for the same record return false.
 */
package kd.bos.form.operate;

import java.util.concurrent.TimeUnit;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class DuplicateSubmitHelper {
    private static final Log log = LogFactory.getLog(DuplicateSubmitHelper.class);

    private static final int TIMEOUT_MINUTES = 60;

    // KEY: entityType_lockId
    private static final String CACHE_KEY_TEMP = "checkDuplicateSubmitKey_%s_%s";
    private static final String ERR_MSG_TEMP = "entityType %s with pageId %s duplicate submit.";

    private static DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(null, new
            DistributeCacheHAPolicy(true, true));

    /**
     * Two records whose type name and instance id are both equal map to the same counter, for
     * example "checkDuplicateSubmitKey_bd_material_123".
     */
    private static String getCacheKey(String entryType,String lockId){
        return String.format(CACHE_KEY_TEMP,entryType,lockId);
    }

    public static boolean check(IFormView formView){
        DynamicObject dynamicObject = formView.getModel().getDataEntity();
        String entityType = dynamicObject.getDataEntityType().getName();
        String instanceId = String.valueOf(dynamicObject.getDataEntityState().getInstanceId());
        String cacheKey = getCacheKey(entityType,instanceId);
        // The counter expires after TIMEOUT_MINUTES. A record whose counter is never cleaned is
        // therefore blocked for up to an hour.
        long times = cache.inc(cacheKey, TIMEOUT_MINUTES, TimeUnit.MINUTES);
        // Only a count of 1 or less passes. A second check on an uncleaned key sees a higher
        // count, gets logged and is rejected.
        if(times <= 1L){
            return true;
        }
        log.info(String.format(ERR_MSG_TEMP, entityType, instanceId));
        return false;
    }

    public static void clean(IFormView formView){
        DynamicObject dynamicObject = formView.getModel().getDataEntity();
        String entityType = dynamicObject.getDataEntityType().getName();
        String instanceId = String.valueOf(dynamicObject.getDataEntityState().getInstanceId());
        String cacheKey = getCacheKey(entityType,instanceId);
        // Removing the key resets the count, so the next check for this record passes again.
        cache.remove(cacheKey);
    }
}
