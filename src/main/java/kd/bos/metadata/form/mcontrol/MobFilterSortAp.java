/*
 * Design-time model of the mobile filter-and-sort bar. At run time it builds a MobFilterSort whose
 * items are the children of its filter, sort and advanced panels, flattened into one list. Other
 * direct children are dropped. Its title comes from the metadata name, and createControl marks the
 * client map as type "mobilefilter" with the scheme-query flag.
 */
package kd.bos.metadata.form.mcontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.mcontrol.MobFilterSort;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobFilterSortAp  extends ContainerAp<MobFilterSort>  {

	private static final long serialVersionUID = -1641383423720522174L;

	public static final String GENLISTID = "mobfiltersort";

	private boolean schemeQuery = false;

	@SimplePropertyAttribute(name = "SchemeQuery")
	@DefaultValueAttribute("false")
	public boolean isSchemeQuery() {
		return schemeQuery;
	}

	public void setSchemeQuery(boolean schemeQuery) {
		this.schemeQuery = schemeQuery;
	}




	/**
	 * 创建运行时控件对象
	 */
	@Override
	public MobFilterSort createRuntimeControl() {
		return new MobFilterSort();
	}

	/**
	 * 创建子控件
	 *
	 * @param ctl
	 *            运行时控件
	 */
	@Override
	protected void buildRuntimeChildControls(Container ctl) {
		// The base class builds the children first, but its result in the item list is cleared
		// just below and replaced.
		super.buildRuntimeChildControls(ctl);

		// These are freshly built controls, separate from the ones the base call just produced.
		List<Control> mCommonFilterColumns = getMobFilterSortColumns();

		// 创建子子控件
		ctl.getItems().clear();

		// Example: a filter panel with 2 columns plus a sort panel with 3 columns gives 5 items,
		// and the panels themselves are not among them.
		ctl.getItems().addAll(mCommonFilterColumns);

	}


	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "mobilefilter");
		ctl.put("schemeQuery", this.isSchemeQuery());
		return ctl;
	}

	private List<Control> getMobFilterSortColumns() {
		List<Control> filterControlAps = new ArrayList<Control>();
		for (ControlAp<?> ctl : this.getItems()) {
			// Only the three panel types count. Any other direct child, such as a loose column,
			// yields nothing, and hidden panels are not checked here.
			if (!(ctl instanceof MobFilterPanelAp) && !(ctl instanceof MobSortPanelAp) && !(ctl instanceof MobAdvFilterPanelAp)) {
				continue;
			}
			// The panel's runtime control is only used to reach its built children, so panel-level
			// properties set on it are lost.
			Container container = (Container) ctl.buildRuntimeControl();
			filterControlAps.addAll(container.getItems());
		}
		return filterControlAps;
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		super.setRuntimeSimpleProperties(ctl);
		MobFilterSort mobFilterSort = (MobFilterSort) ctl;
		// The control's title is the metadata name, not a separate caption property.
		mobFilterSort.setTitle(this.getName());
		mobFilterSort.setVisible(this.getVisibleValue());
		mobFilterSort.setSchemeQuery(this.isSchemeQuery());
	}
}
