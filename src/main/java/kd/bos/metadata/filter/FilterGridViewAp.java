/*
 * Design-time grid of filter columns. It builds a FilterGridView whose children are the runtime
 * controls of its items, and passes on the new-filter flag and the default hidden fields. Each
 * custom column is marked as a common column before it is built. FilterContainerAp later reuses
 * those same column objects for its scheme view. In the designer, the new-filter flag is switched
 * on for new card-view list pages.
 */
package kd.bos.metadata.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.DefaultHiddenField;
import kd.bos.filter.FilterGridView;
import kd.bos.form.ClientControlTypes;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FilterGridViewAp extends ContainerAp<FilterGridView> {
	private static final long serialVersionUID = 4517589109869783277L;
	public static final String GENLISTID = "filtergridview";
	private boolean isNewFilter;
	/**
	 * Transient and starts empty; the runtime build hands this same list to the grid view.
	 */
	private transient List<DefaultHiddenField> defaultHiddenFields = new ArrayList();

	@CollectionPropertyAttribute(collectionItemPropertyType = DefaultHiddenField.class)
	public List<DefaultHiddenField> getDefaultHiddenField() {
		return this.defaultHiddenFields;
	}

	/**
	 * Replaces the list that getDefaultHiddenField returns and that is passed to the runtime grid.
	 */
	public void setDefaultShowFields(List<DefaultHiddenField> defaultHiddenFields) {
		this.defaultHiddenFields = defaultHiddenFields;
	}

	@SimplePropertyAttribute
	@DefaultValueAttribute("default,lookup,init,new,edit,view,submit,audit")
	public String getVisible() {
		return this.visible;
	}

	public void setVisible(String visible) {
		this.visible = (visible == null ? "default,lookup,init,new,edit,view,submit,audit" : visible);
	}

	@SimplePropertyAttribute(name = "NewFilter")
	public boolean isNewFilter() {
		return this.isNewFilter;
	}

	public void setNewFilter(boolean isNewFilter) {
		this.isNewFilter = isNewFilter;
	}

	public FilterGridViewAp() {
		this.visible = "default,lookup,init,new,edit,view,submit,audit";
	}

	/**
	 * The flag becomes true only when metadata and a build context exist, the page is new and the
	 * model type is "BillListCardViewModel". Nothing here sets it back to false.
	 */
	public Map<String, Object> createDesignerControl() {
		if ((this.formMetadata != null) && (this.formMetadata.getBuildContext() != null)
				&& (this.formMetadata.getBuildContext().isNewPage()) && ("BillListCardViewModel".equals(this.formMetadata.getModelType())))
			this.isNewFilter = true;
		return super.createDesignerControl();
	}

	public Map<String, Object> createControl() {
		Map ctl = super.createControl();
		ctl.put("type", ClientControlTypes.FilterGridView);
		return ctl;
	}

	/**
	 * Does not call the inherited child build; it adds one runtime control per item, in item
	 * order, itself.
	 */
	protected void buildRuntimeChildControls(Container ctl) {
		FilterGridView filterGridView = (FilterGridView) ctl;
		List items = filterGridView.getItems();
		for (ControlAp ctlAp : getItems()) {
			// The common flag makes a custom column build its common variant for this grid.
			if ((ctlAp instanceof CustomFilterColumnAp)) {
				((CustomFilterColumnAp) ctlAp).setCommonFilterColumn(true);
			}
			items.add(ctlAp.buildRuntimeControl());
		}
		// Set after the children are added, together with the same default-hidden list object.
		filterGridView.setNewFilter(this.isNewFilter);
		filterGridView.setDefaultHiddenFields(this.defaultHiddenFields);
	}

	protected FilterGridView createRuntimeControl() {
		FilterGridView view = new FilterGridView();
		view.setVisible(getVisibleValue());
		return view;
	}

	/**
	 * Empty, so no child entries are added to the designer map here.
	 */
	protected void createChildControls(Map<String, Object> ctl) {
	}
}
