/*
 * Card-layout decimal list column with one extra option for how zero scale digits show on mobile.
 * The option is stored here and copied to the runtime DecimalListColumn after the inherited
 * properties, while createControl renders a card field.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.DecimalListColumn;
import kd.bos.list.ListColumn;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class CardDecimalListColumnAp extends DecimalListColumnAp {

	/**
	 * The boxed FALSE unboxes to false, matching the declared default.
	 */
	private boolean mobNoDisplayScaleZero = Boolean.FALSE;

	@SimplePropertyAttribute(name = "MobNoDisplayScaleZero")
	@DefaultValueAttribute("false")
	public boolean isMobNoDisplayScaleZero() {
		return mobNoDisplayScaleZero;
	}

	public void setMobNoDisplayScaleZero(boolean mobNoDisplayScaleZero) {
		this.mobNoDisplayScaleZero = mobNoDisplayScaleZero;
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "cardfield");
		if (this.getListFieldId() != null) {
			ctl.put("dataIndex", this.getListFieldId());
		}
		ctl.put("editor", this.createEditor());
		return ctl;
	}

	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		super.setRuntimeSimpleProperties(ctl);
		// The cast requires the runtime control created for this column to be a DecimalListColumn.
		DecimalListColumn decimalListColumn = (DecimalListColumn) ctl;
		decimalListColumn.setMobNoDisplayScaleZero(this.isMobNoDisplayScaleZero());
	}
}
