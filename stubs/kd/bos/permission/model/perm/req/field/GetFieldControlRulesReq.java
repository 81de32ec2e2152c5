// Stand-in for the platform's class GetFieldControlRulesReq.
package kd.bos.permission.model.perm.req.field;

import java.io.Serializable;

/** Asks for the field control rule of a user on an entity in one org. */
public class GetFieldControlRulesReq implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long userId;
    private final String appId;
    private final String entityNum;
    private final Long orgId;

    public GetFieldControlRulesReq(long userId, String appId, String entityNum, Long orgId) {
        this.userId = userId;
        this.appId = appId;
        this.entityNum = entityNum;
        this.orgId = orgId;
    }
}
