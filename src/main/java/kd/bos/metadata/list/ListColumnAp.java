package kd.bos.metadata.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.Tips;
import kd.bos.list.ListColumn;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

/**
 * 列表字段列
 *
 * A list column bound to one list field. listFieldId is the field path of the column ("billno",
 * "customer.name", "entryentity.qty"); it becomes the list field key of the runtime ListColumn.
 */
@SdkPublic
public class ListColumnAp extends ControlAp<ListColumn> {

	private String listFieldId;

	private String order;

	private boolean columnOrder = true;

	private boolean columnFilter = true;

	/**
	 * Set by a merged column while it builds: "0" turns sorting and filtering of this column off,
	 * because the merged column sorts and filters through it; any other value keeps the column's
	 * own flags.
	 */
	private transient String columnOrderAndFilter;

	private String seqColumnType;

	private boolean hyperlink;

	private boolean fixed;

	private boolean showTitle = true;

	private boolean autoTextWrap;

	private Tips ctlTips;

	/**
	 * A list column shows in the normal and in the lookup list unless designed otherwise.
	 */
	public ListColumnAp() {
		this.visible = "default,lookup,init,new,edit,view,submit,audit";
	}

	@Override
	@SimplePropertyAttribute
	@DefaultValueAttribute("default,lookup,init,new,edit,view,submit,audit")
	public String getVisible() {
		return this.visible;
	}

	@Override
	public void setVisible(String visible) {
		this.visible = visible == null ? "default,lookup,init,new,edit,view,submit,audit" : visible;
	}

	/**
	 * 列表字段标识
	 */
	@SimplePropertyAttribute
	public String getListFieldId() {
		return listFieldId;
	}

	public void setListFieldId(String listFieldId) {
		this.listFieldId = listFieldId;
	}

	/**
	 * 默认排序：NotOrder、ASC 或 DESC，空表示不排序
	 */
	@SimplePropertyAttribute
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	@SimplePropertyAttribute(name = "ColumnOrder")
	@DefaultValueAttribute("true")
	public boolean isColumnOrder() {
		return columnOrder;
	}

	public void setColumnOrder(boolean columnOrder) {
		this.columnOrder = columnOrder;
	}

	@SimplePropertyAttribute(name = "ColumnFilter")
	@DefaultValueAttribute("true")
	public boolean isColumnFilter() {
		return columnFilter;
	}

	public void setColumnFilter(boolean columnFilter) {
		this.columnFilter = columnFilter;
	}

	public String getColumnOrderAndFilter() {
		return columnOrderAndFilter;
	}

	public void setColumnOrderAndFilter(String columnOrderAndFilter) {
		this.columnOrderAndFilter = columnOrderAndFilter;
	}

	/**
	 * 序号列类型，空表示不是序号列
	 */
	@SimplePropertyAttribute
	public String getSeqColumnType() {
		return seqColumnType;
	}

	public void setSeqColumnType(String seqColumnType) {
		this.seqColumnType = seqColumnType;
	}

	@SimplePropertyAttribute(name = "Hyperlink")
	public boolean isHyperlink() {
		return hyperlink;
	}

	public void setHyperlink(boolean hyperlink) {
		this.hyperlink = hyperlink;
	}

	@SimplePropertyAttribute(name = "Fixed")
	public boolean isFixed() {
		return fixed;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/**
	 * 是否显示标题
	 */
	@SimplePropertyAttribute(name = "ShowTitle")
	@DefaultValueAttribute("true")
	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	@SimplePropertyAttribute(name = "AutoTextWrap")
	public boolean isAutoTextWrap() {
		return autoTextWrap;
	}

	public void setAutoTextWrap(boolean autoTextWrap) {
		this.autoTextWrap = autoTextWrap;
	}

	@ComplexPropertyAttribute
	public Tips getCtlTips() {
		return ctlTips;
	}

	public void setCtlTips(Tips ctlTips) {
		this.ctlTips = ctlTips;
	}

	@Override
	protected ListColumn createRuntimeControl() {
		return new ListColumn();
	}

	/**
	 * Copies the field key, caption, layout, colours, visibility and the sort/filter settings.
	 * A "0" from a merged column turns sorting and filtering off.
	 */
	@Override
	protected void setRuntimeSimpleProperties(ListColumn ctl) {
		super.setRuntimeSimpleProperties(ctl);
		ctl.setListFieldKey(this.listFieldId);
		ctl.setCaption(this.getName());
		ctl.setWidth(this.getWidth());
		ctl.setTextAlign(this.getTextAlign());
		ctl.setForeColor(this.getForeColor());
		ctl.setBackColor(this.getBackColor());
		ctl.setFontSize(this.getFontSize());
		ctl.setTableHeaderCellBackColor(this.getTableHeaderCellBackColor());
		ctl.setVisible(this.getVisibleValue());
		ctl.setFixed(this.fixed);
		ctl.setOrder(this.order);
		ctl.setSeqColumnType(this.seqColumnType);
		ctl.setHyperlink(this.hyperlink);
		ctl.setAutoTextWrap(this.autoTextWrap);
		if (this.ctlTips != null) {
			ctl.setCtlTips(this.ctlTips);
		}
		if ("0".equals(this.columnOrderAndFilter)) {
			ctl.setColumnOrderAndFilter(false);
		} else {
			ctl.setColumnOrder(this.isColumnOrder());
			ctl.setColumnFilter(this.isColumnFilter());
		}
	}

	/**
	 * The designer/client map of the column: the base map plus the editor.
	 */
	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("editor", this.createEditor());
		return ctl;
	}

	/**
	 * The cell editor of the column: a text editor with the fore colour, back colour and font size
	 * when they are not the defaults.
	 */
	protected Map<String, Object> createEditor() {
		Map<String, Object> editor = new HashMap<>(4);
		editor.put("type", "text");
		if (StringUtils.isNotBlank(this.getForeColor())) {
			editor.put("fc", this.getForeColor());
		}
		if (StringUtils.isNotBlank(this.getBackColor())) {
			editor.put("bc", this.getBackColor());
		}
		if (this.getFontSize() != 12) {
			editor.put("fs", this.getFontSize());
		}
		return editor;
	}

	/**
	 * Takes a field node dropped from the designer's entity tree: "Id" is the list field id,
	 * "Name" the caption (a text or a map of texts by language) and "SeqType" the sequence column
	 * type of a sequence column.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setProperties(Map<String, Object> props) {
		super.setProperties(props);
		Object id = props.get("Id");
		if (id != null) {
			this.setListFieldId(id.toString());
		}
		Object name = props.get("Name");
		if (name instanceof LocaleString) {
			this.setName((LocaleString) name);
		} else if (name instanceof Map) {
			this.setName(new LocaleString((Map<String, String>) name));
		} else if (name != null) {
			this.setName(new LocaleString(name.toString()));
		}
		Object seqType = props.get("SeqType");
		if (seqType != null) {
			this.setSeqColumnType(seqType.toString());
		}
	}
}
