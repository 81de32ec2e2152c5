/*
 * Column whose content comes from a ListColumnConfig holding field metas and a format expression.
 * At runtime it records a build error when the config is missing or its field metas are blank, but
 * still builds the control. Config values are copied only when a config exists; caption,
 * alignment, width, colours and visibility are copied from this design item.
 */
package kd.bos.metadata.list;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.list.DynamicTextListColumn;
import kd.bos.list.ListColumnConfig;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 列 内容动态
 */
@SdkPublic
public class DynamicTextListColumnAp extends ControlAp<DynamicTextListColumn> {
	
	ListColumnConfig listColumnConfig;

	@ComplexPropertyAttribute
	public ListColumnConfig getListColumnConfig() {
		return listColumnConfig;
	}

	public void setListColumnConfig(ListColumnConfig listColumnConfig) {
		this.listColumnConfig = listColumnConfig;
	}

	@Override
	protected DynamicTextListColumn createRuntimeControl() {
		return new DynamicTextListColumn();
	}
	
	@Override
	protected void setRuntimeSimpleProperties(DynamicTextListColumn ctl) {
		if (listColumnConfig == null || StringUtils.isBlank(listColumnConfig.getListFieldMetas())) {
			// Recorded with level 2 under this key, with a message formatted from key and name;
			// building continues.
			this.addBuildError(2, this.getKey(), String.format(ResManager.loadKDString("%1$s-%2$s需要绑定字段映射",
							"DynamicTextListColumnAp_0", "bos-metadata", new Object[0]),
					this.getKey(), this.getName()));
		}
		super.setRuntimeSimpleProperties(ctl);
		if (listColumnConfig != null) {
			ctl.setListFieldMetas(listColumnConfig.getListFieldMetas());
			ctl.setFormatExpression(listColumnConfig.getFormatExpression());
		}
		// The design item's name becomes the caption.
		ctl.setCaption(this.getName());
		ctl.setTextAlign(this.getTextAlign());
		ctl.setWidth(this.getWidth());
		ctl.setForeColor(this.getForeColor());
		ctl.setVisible(this.getVisibleValue());
		ctl.setTableHeaderCellBackColor(this.getTableHeaderCellBackColor());
	}
}
