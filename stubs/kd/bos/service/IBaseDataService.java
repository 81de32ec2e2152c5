// Stand-in for the platform's interface IBaseDataService.
package kd.bos.service;

import kd.bos.orm.query.QFilter;

/** Basedata control filters. The defaults add no filter (null). */
public interface IBaseDataService {

    /** The filter on the basedata a user may use, narrowed by the org filter; null for none. */
    default QFilter getBaseDataFilter(long userId, String appId, String entityId, QFilter orgFilter,
            boolean includeSubOrg) {
        return null;
    }

    /** The filter on the basedata an org may look up; null for none. */
    default QFilter getLookUpListFilter(String entityId, Long orgId, String appId) {
        return null;
    }
}
