// Stand-in for the platform's interface BizAppService.
package kd.bos.devportal.api;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/** Business app queries, answered from the entities the host defined. */
public interface BizAppService {

    /** The id of the app the form's entity belongs to, or null. */
    default String getAppIdByFormNum(String formNumber) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(formNumber);
        return type == null ? null : type.getAppId();
    }
}
