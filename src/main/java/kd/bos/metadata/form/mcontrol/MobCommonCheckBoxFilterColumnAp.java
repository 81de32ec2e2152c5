/*
 * Mobile variant of the checkbox filter column. It builds the generic MobCommonFilterColumn at run
 * time, not a checkbox-specific control.
 */
package kd.bos.metadata.form.mcontrol;

import kd.bos.filter.mcontrol.MobCommonFilterColumn;
import kd.bos.metadata.filter.CommonCheckBoxFilterColumnAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobCommonCheckBoxFilterColumnAp extends CommonCheckBoxFilterColumnAp{

	private static final long serialVersionUID = -805025584322075804L;

	@Override
	protected MobCommonFilterColumn createRuntimeControl() {
		return new MobCommonFilterColumn();
	}
}
