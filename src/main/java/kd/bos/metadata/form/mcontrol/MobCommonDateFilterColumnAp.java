/*
 * Mobile date filter column that builds a MobCommonDateFilterColumn and gives the inherited
 * date-constant list a mobile-specific default.
 */
package kd.bos.metadata.form.mcontrol;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.mcontrol.MobCommonDateFilterColumn;
import kd.bos.metadata.filter.CommonDateFilterColumnAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobCommonDateFilterColumnAp extends CommonDateFilterColumnAp{

	private static final long serialVersionUID = 8319462905718011607L;

	//默认日期的选择范围
	@Override
	@SimplePropertyAttribute
	@DefaultValueAttribute("13,11,10,61,63,92")
	public String getDateConst() {
		return super.getDateConst();
	}

	/**
	 * Sets the same list that the default-value attribute declares, so a new instance and the
	 * declared default agree; a stored value can still replace it later through the setter.
	 */
	public MobCommonDateFilterColumnAp(){
		this.setDateConst("13,11,10,61,63,92");
	}

	@Override
	protected MobCommonDateFilterColumn createRuntimeControl() {
		return new MobCommonDateFilterColumn();
	}
}
