/*
 * Designer metadata for a checkbox filter column; its only change from the parent is that it
 * builds a CommonCheckBoxFilterColumn at runtime.
 */
package kd.bos.metadata.filter;

import kd.bos.filter.CommonCheckBoxFilterColumn;
import kd.bos.filter.CommonFilterColumn;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CommonCheckBoxFilterColumnAp extends CommonFilterColumnAp {
    @Override
    protected CommonFilterColumn createRuntimeControl() {
        return new CommonCheckBoxFilterColumn();
    }
}
