/*
 * Mobile variant of the common base-data filter column: it keeps all inherited design settings but
 * builds a MobCommonBaseDataFilterColumn at run time.
 */
package kd.bos.metadata.form.mcontrol;

import kd.bos.filter.mcontrol.MobCommonBaseDataFilterColumn;
import kd.bos.metadata.filter.CommonBaseDataFilterColumnAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobCommonBaseDataFilterColumnAp extends CommonBaseDataFilterColumnAp{

	private static final long serialVersionUID = 2885715157150121231L;

	@Override
	protected MobCommonBaseDataFilterColumn createRuntimeControl() {
		return new MobCommonBaseDataFilterColumn();
	}

}
