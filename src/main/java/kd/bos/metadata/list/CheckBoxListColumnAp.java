/*
 * Holds a checkbox column's design settings, two localized titles and an integer show style, and
 * copies them onto a CheckBoxListColumn when the runtime control is built.
 */
package kd.bos.metadata.list;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.list.CheckBoxListColumn;
import kd.bos.list.ListColumn;
import kd.sdk.annotation.SdkPublic;

/**
 * 复选框样式
 */
@SdkPublic
public class CheckBoxListColumnAp extends ListColumnAp {

	LocaleString oTitle;
	
	LocaleString xTitle;
	
	int checkBoxItemShowStyle; 

	@SimplePropertyAttribute
	public LocaleString getOTitle() {
		return oTitle;
	}

	@SimplePropertyAttribute
	public LocaleString getXTitle() {
		return xTitle;
	}

	public void setOTitle(LocaleString oTitle) {
		this.oTitle = oTitle;
	}

	public void setXTitle(LocaleString xTitle) {
		this.xTitle = xTitle;
	}

	@SimplePropertyAttribute
	public int getCheckBoxItemShowStyle() {
		return checkBoxItemShowStyle;
	}

	public void setCheckBoxItemShowStyle(int checkBoxItemShowStyle) {
		this.checkBoxItemShowStyle = checkBoxItemShowStyle;
	}

	@Override
	protected ListColumn createRuntimeControl() {
		return new CheckBoxListColumn();
	}
	
	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		super.setRuntimeSimpleProperties(ctl);
		// The cast holds because createRuntimeControl returns a CheckBoxListColumn; a subclass
		// returning another ListColumn type would get a ClassCastException here.
		CheckBoxListColumn checkBoxListColumn = (CheckBoxListColumn)ctl;
		checkBoxListColumn.setXTitle(this.xTitle);
		checkBoxListColumn.setOTitle(this.oTitle);
		checkBoxListColumn.setCheckBoxItemShowStyle(this.getCheckBoxItemShowStyle());
	}

}
