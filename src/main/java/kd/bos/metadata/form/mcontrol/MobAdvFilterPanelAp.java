/*
 * Describes a mobile advanced filter panel at design time and produces both its client map and its
 * runtime MobAdvFilterPanel. Four settings (user configuration, synchronized filter items,
 * remembered criteria, open style) plus a list of initial hidden fields are written by
 * createControl and copied onto the runtime panel by setRuntimeSimpleProperties. When child
 * controls are built, hidden children are skipped and every CommonFilterColumn child is flagged as
 * an advanced field. MobFilterSortAp collects this panel's built items into its own control.
 */
package kd.bos.metadata.form.mcontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.DefaultHiddenField;
import kd.bos.filter.mcontrol.MobAdvFilterPanel;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobAdvFilterPanelAp  extends ContainerAp<MobAdvFilterPanel>{

	private static final long serialVersionUID = 361786259959116635L;

	public static final String GENLISTID = "mobadvfilterpanel";

	private boolean userConfiguration = false;

	private boolean synchronizeFilterItems = false;

	private boolean rememberFilterCriteria = true;
	
	private String panelOpenStyle;
	
	/**
	 * Starts as an empty list, but the setter can replace it with any list, including null, and
	 * both createControl and the runtime panel receive this same reference.
	 */
	private transient List<DefaultHiddenField> userInitialField = new ArrayList<DefaultHiddenField>();
	
	@SimplePropertyAttribute(name = "UserConfiguration")
	@DefaultValueAttribute("false")
	public boolean isUserConfiguration() {
		return userConfiguration;
	}

	public void setUserConfiguration(boolean userConfiguration) {
		this.userConfiguration = userConfiguration;
	}

	@SimplePropertyAttribute(name = "SynchronizeFilterItems")
	@DefaultValueAttribute("false")
	public boolean isSynchronizeFilterItems() {
		return synchronizeFilterItems;
	}

	public void setSynchronizeFilterItems(boolean synchronizeFilterItems) {
		this.synchronizeFilterItems = synchronizeFilterItems;
	}

	@SimplePropertyAttribute(name = "RememberFilterCriteria")
	@DefaultValueAttribute("true")
	public boolean isRememberFilterCriteria() {
		return rememberFilterCriteria;
	}

	public void setRememberFilterCriteria(boolean rememberFilterCriteria) {
		this.rememberFilterCriteria = rememberFilterCriteria;
	}

	@SimplePropertyAttribute(name = "PanelOpenStyle")
	public String getPanelOpenStyle() {
		return panelOpenStyle;
	}

	public void setPanelOpenStyle(String panelOpenStyle) {
		this.panelOpenStyle = panelOpenStyle;
	}

	@CollectionPropertyAttribute(collectionItemPropertyType=DefaultHiddenField.class)
	public List<DefaultHiddenField> getUserInitialField() {
		return userInitialField;
	}

	public void setUserInitialField(List<DefaultHiddenField> userInitialField) {
		this.userInitialField = userInitialField;
	}



	/**
	 * 创建运行时控件对象
	 */
	@Override
	public MobAdvFilterPanel createRuntimeControl() {
		return new MobAdvFilterPanel();
	}

	/**
	 * 创建子控件
	 *
	 * @param ctl
	 *            运行时控件
	 */
	@Override
	protected void buildRuntimeChildControls(Container ctl) {

		// Children are appended to whatever the runtime container already holds; this list is not
		// cleared first.
		List<Control> items = ctl.getItems();
		/* 创建子控件 */
		for (ControlAp<?> ctlAp : this.getItems()) {
		    //后台隐藏的控件，前台不能展示。
            if (ctlAp.isHidden()) {
                // A skipped child never gets a runtime control, so it appears neither in the items
                // nor with the advanced flag.
                continue;
            }
			Control control = ctlAp.buildRuntimeControl();
            // Only filter columns get the flag; other child control types are added unchanged.
            if (control instanceof CommonFilterColumn) {
                ((CommonFilterColumn) control).setAdvField(true);
            }
			items.add(control);
		}
	}


	@Override
	public Map<String, Object> createControl() {
		// The base map is extended in place, and "type" here replaces any type the base class put
		// in it.
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "mobadvfilter");
		ctl.put("userConfiguration", this.isUserConfiguration());
		// The list object itself goes into the map; its entries are whatever DefaultHiddenField
		// objects were configured.
		ctl.put("userInitialField", this.getUserInitialField());
		ctl.put("synchronizeFilterItems", this.isSynchronizeFilterItems());
		ctl.put("rememberFilterCriteria", this.isRememberFilterCriteria());
		ctl.put("panelOpenStyle", this.getPanelOpenStyle());
		return ctl;
	}

	@Override
	protected void setRuntimeSimpleProperties(Container ctl) {
		// The base properties are applied first, so the five panel settings below are set after
		// them.
		super.setRuntimeSimpleProperties(ctl);
		MobAdvFilterPanel mobAdvFilter = (MobAdvFilterPanel) ctl;
		mobAdvFilter.setUserConfiguration(this.isUserConfiguration());
		mobAdvFilter.setUserInitialField(this.getUserInitialField());
		mobAdvFilter.setSynchronizeFilterItems(this.isSynchronizeFilterItems());
		mobAdvFilter.setRememberFilterCriteria(this.isRememberFilterCriteria());
		mobAdvFilter.setPanelOpenStyle(this.getPanelOpenStyle());
	}

}
