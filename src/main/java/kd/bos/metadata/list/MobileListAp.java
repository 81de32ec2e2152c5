/*
 * Describes a mobile list control: it creates a MobileList at runtime, tags its control map with
 * type mobilelist, and carries a page row count that is copied onto the runtime control.
 */
package kd.bos.metadata.list;

import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.MobileList;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobileListAp extends ControlAp<MobileList> {

	private static final long serialVersionUID = 6080515040505843675L;
	/**
	 * Rows per page, 20 unless set; the default value attribute on the getter matches this
	 * initializer.
	 */
	private int pageRow = 20;

	@SimplePropertyAttribute
	@DefaultValueAttribute("20")
	public int getPageRow() {
		return pageRow;
	}

	public void setPageRow(int pageRow) {
		this.pageRow = pageRow;
	}

	@Override
	protected MobileList createRuntimeControl() {
		return new MobileList();
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "mobilelist");
		return ctl;
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void setRuntimeSimpleProperties(MobileList ctl) {
		// Parent properties are applied first, then the page row count.
		super.setRuntimeSimpleProperties(ctl);
		ctl.setPageRow(getPageRow());

	}

}
