/*
 * Design-time filter panel that builds the runtime FilterContainer and carries title, visibility,
 * quick-search, collapse, compare-type and tip settings. During the runtime build, the inherited
 * child build runs first. Custom columns found in the first FilterGridViewAp child are then built
 * a second time as scheme columns and appended to the first SchemeFilterView among the built
 * children. FilterGridViewAp has already built those same column objects as common columns, and
 * this pass flips their flag to false. The order of the two builds decides which variant each
 * container receives.
 */
package kd.bos.metadata.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.Tips;
import kd.bos.entity.CompareTypeConfig;
import kd.bos.filter.FilterContainer;
import kd.bos.filter.SchemeFilterView;
import kd.bos.form.ClientControlTypes;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.script.annotations.KSMethod;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FilterContainerAp extends ContainerAp<FilterContainer> {
	public static final String GENLISTID = "_FilterContainer_";
	private boolean quickSearchAll = true;

	private boolean defCollapse = true;

	/**
	 * Marked transient, so Java serialization skips it even though the property attribute still
	 * exposes it as metadata.
	 */
	private transient CompareTypeConfig compareTypeConfig;

	private Tips ctlTips;

	private String entityId;

	@ComplexPropertyAttribute
	public CompareTypeConfig getCompareTypeConfig() {
		return this.compareTypeConfig;
	}

	public void setCompareTypeConfig(CompareTypeConfig compareTypeConfig) {
		this.compareTypeConfig = compareTypeConfig;
	}

	@KSMethod
	@SimplePropertyAttribute(name = "DefCollapse")
	@DefaultValueAttribute("true")
	public boolean isDefCollapse() {
		return this.defCollapse;
	}

	@KSMethod
	public void setDefCollapse(boolean defCollapse) {
		this.defCollapse = defCollapse;
	}

	@ComplexPropertyAttribute
	public Tips getCtlTips() {
		return this.ctlTips;
	}

	public void setCtlTips(Tips ctlTips) {
		this.ctlTips = ctlTips;
	}

	@SimplePropertyAttribute(name = "QuickSearchAll")
	@DefaultValueAttribute("true")
	public boolean isQuickSearchAll() {
		return this.quickSearchAll;
	}

	public void setQuickSearchAll(boolean quickSearchAll) {
		this.quickSearchAll = quickSearchAll;
	}

	public FilterContainer createRuntimeControl() {
		return new FilterContainer();
	}

	@SimplePropertyAttribute
	public String getEntityId() {
		return this.entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	@SimplePropertyAttribute
	@DefaultValueAttribute("default,lookup,init,new,edit,view,submit,audit")
	public String getVisible() {
		return this.visible;
	}

	public void setVisible(String visible) {
		this.visible = (visible == null ? "default,lookup,init,new,edit,view,submit,audit" : visible);
	}

	public FilterContainerAp() {
		this.visible = "default,lookup,init,new,edit,view,submit,audit";
	}

	protected void buildRuntimeChildControls(Container ctl) {
		super.buildRuntimeChildControls(ctl);
		List<CustomFilterColumnAp> custColAps = getCustomFilterColumnAp();
		// Returns when there is no grid view, when the grid view holds no custom columns, or when
		// no scheme view was built.
		if ((custColAps == null) || (custColAps.isEmpty())) {
			return;
		}
		SchemeFilterView schemeFilterView = getSchemeFilterView(ctl);
		if (schemeFilterView == null) {
			return;
		}
		for (CustomFilterColumnAp custColAp : custColAps) {
			// Switches the shared column metadata to its scheme variant before building; the flag
			// stays false afterwards.
			custColAp.setCommonFilterColumn(false);
			Control column = custColAp.buildRuntimeControl();
			// A column whose build yields null is skipped and not added.
			if (column == null) {
				continue;
			}
			schemeFilterView.getItems().add(column);
		}
	}

	/**
	 * Searches only the direct runtime children and returns the first SchemeFilterView, or null
	 * when there is none.
	 */
	private SchemeFilterView getSchemeFilterView(Container container) {
		for (Control ctl : container.getItems()) {
			if (ctl instanceof SchemeFilterView) {
				return (SchemeFilterView) ctl;
			}
		}
		return null;
	}

	/**
	 * Returns null when no FilterGridViewAp is a direct child and an empty list when it has no
	 * custom columns. Only the first grid view found is searched.
	 */
	private List<CustomFilterColumnAp> getCustomFilterColumnAp() {
		FilterGridViewAp viewAp = null;
		for (ControlAp<?> ctl : getItems()) {
			if (ctl instanceof FilterGridViewAp) {
				viewAp = (FilterGridViewAp) ctl;
				break;
			}
		}
		if (viewAp == null) {
			return null;
		}
		List<CustomFilterColumnAp> custColAps = new ArrayList<>();
		for (ControlAp<?> ctl : viewAp.getItems()) {
			if ((ctl instanceof CustomFilterColumnAp)) {
				custColAps.add((CustomFilterColumnAp) ctl);
			}
		}
		return custColAps;
	}

	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		FilterContainer filterContainer = (FilterContainer) ctl;
		filterContainer.setTitle(getName());
		filterContainer.setVisible(getVisibleValue());
		filterContainer.setQuickSearchAll(isQuickSearchAll());
		filterContainer.setDefCollapse(isDefCollapse());
		filterContainer.setCompareTypeConfig(getCompareTypeConfig());
		// Tips are copied only when set, so a null leaves the runtime control's own value
		// untouched.
		if (getCtlTips() != null)
			filterContainer.setCtlTips(getCtlTips());
	}

	public Map<String, Object> createControl() {
		Map ctl = super.createControl();
		ctl.put("type", ClientControlTypes.ListQueryPanel);
		// Sends the collapse setting to the client as "defaultCollapse" next to the ListQueryPanel
		// type tag.
		ctl.put("defaultCollapse", Boolean.valueOf(isDefCollapse()));
		return ctl;
	}
}
