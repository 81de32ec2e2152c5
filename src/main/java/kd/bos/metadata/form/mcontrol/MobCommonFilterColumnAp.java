/*
 * Mobile variant of the common filter column. It changes only the runtime control, which becomes a
 * MobCommonFilterColumn.
 */
package kd.bos.metadata.form.mcontrol;

import kd.bos.filter.mcontrol.MobCommonFilterColumn;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobCommonFilterColumnAp extends CommonFilterColumnAp{

	private static final long serialVersionUID = 8951432175443383014L;


	@Override
	protected MobCommonFilterColumn createRuntimeControl() {
		return new MobCommonFilterColumn();
	}

}
