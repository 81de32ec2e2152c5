/*
 * Designer metadata for the approver filter column, which differs from its parent only in building
 * a CommonApproverFilterColumn as the runtime control.
 */
package kd.bos.metadata.filter;

import kd.bos.filter.CommonApproverFilterColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * 审核人过滤条件
 *
 */

@SdkPublic
public class CommonApproverFilterColumnAp extends CommonFilterColumnAp {

    @Override
    protected CommonApproverFilterColumn createRuntimeControl() {
        return new CommonApproverFilterColumn();
    }
}
