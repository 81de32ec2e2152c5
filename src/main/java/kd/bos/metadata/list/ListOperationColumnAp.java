/*
 * Holds an operation column's design settings (show style, split flag and its list of extra
 * operation items) and, when the runtime control is built, copies them onto a new
 * ListOperationColumn after the base properties. The inherited width, alignment, colors and
 * visibility are copied there too.
 */
package kd.bos.metadata.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.form.container.Container;
import kd.bos.form.operatecol.OperationColItem;
import kd.bos.list.ListOperationColumn;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

/**
 * <p>
 * ListOperationColumn在元数据中的对应类
 * </p>
 */
@SdkPublic
public class ListOperationColumnAp extends ContainerAp<ListOperationColumn> {
	private static final long serialVersionUID = 6696556942520965645L;

	/**
	 * 操作列显示风格
	 */
	private int operationColumnShowStyle;

	@SimplePropertyAttribute
	public int getOperationColumnShowStyle() {
		return operationColumnShowStyle;
	}

	/**
	 * 设置操作列显示风格
	 */
	public void setOperationColumnShowStyle(int showStyle) {
		this.operationColumnShowStyle = showStyle;
	}

	/**
	 * 操作列是否可拆分
	 */
	private boolean split;

	@SimplePropertyAttribute(name = "Split")
	public boolean isSplit() {
		return split;
	}

	/**
	 * 设置操作列是否可拆分
	 */
	public void setSplit(boolean split) {
		this.split = split;
	}

	/**
	 * 附加的操作列表
	 */
	private List<OperationColItem> operationColItems = new ArrayList<>();

	@CollectionPropertyAttribute(collectionItemPropertyType = OperationColItem.class)
	public List<OperationColItem> getOperationColItems() {
		return operationColItems;
	}

	/**
	 * 设置附加的操作列表
	 */
	public void setOperationColItems(List<OperationColItem> operationColItems) {
		this.operationColItems = operationColItems;
	}

	@Override
	protected ListOperationColumn createRuntimeControl() {
		return new ListOperationColumn();
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		// The base properties are set first; the values set below are applied after them.
		super.setRuntimeSimpleProperties(ctl);
		ListOperationColumn col = (ListOperationColumn) ctl;
		col.setWidth(getWidth());
		// The control's name serves both as the column caption and as its name.
		col.setCaption(getName());
		col.setName(getName());
		col.setTextAlign(getTextAlign());
		col.setForeColor(getForeColor());
		col.setVisible(getVisibleValue());
		col.setOperationColItems(getOperationColItems());
		col.setOperationColumnShowStyle(getOperationColumnShowStyle());
		col.setSplit(isSplit());
		col.setTableHeaderCellBackColor(getTableHeaderCellBackColor());
	}

}
