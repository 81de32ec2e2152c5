/*
 * Design-time scheme filter column with a type, a must-input flag and a list of combo items. It
 * builds a SchemeFilterColumn and converts each metadata combo item into a form-level combo item
 * with the same caption and value, keeping the order. The parent step first sets the caption and
 * field name.
 */
package kd.bos.metadata.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.container.Container;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SchemeFilterColumnAp extends FilterColumnAp {
	private static final long serialVersionUID = 7032914058888205993L;
	private String type;
	/**
	 * Starts as an empty list, so a column with no combo items passes an empty list to the runtime
	 * control.
	 */
	private List<ComboItem> items=new ArrayList<>();
	private boolean mustInput;

	@SimplePropertyAttribute(name="MustInput")
	public boolean isMustInput() {
		return mustInput;
	}

	public void setMustInput(boolean value) {
		mustInput = value;
	}

	@CollectionPropertyAttribute(collectionItemPropertyType = ComboItem.class)
	public List<ComboItem> getComboItems() {
		return items;
	}

	public void setComboItems(List<ComboItem> items) {
		this.items = items;
	}

	@SimplePropertyAttribute
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	protected SchemeFilterColumn createRuntimeControl() {
		return new SchemeFilterColumn();
	}

	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		SchemeFilterColumn schemeFilterColumn = (SchemeFilterColumn) ctl;
		// Builds a new list, so later changes to the metadata items do not reach the runtime
		// control through it.
		List<kd.bos.form.field.ComboItem> newItems=new ArrayList<>();

		for (ComboItem comboItem : items) {
			kd.bos.form.field.ComboItem newComboItem=new kd.bos.form.field.ComboItem(comboItem.getCaption(),comboItem.getValue());
			newItems.add(newComboItem);
		}
		schemeFilterColumn.setComboItems(newItems);
		schemeFilterColumn.setType(getType());
		schemeFilterColumn.setMustInput(isMustInput());
	}
}
