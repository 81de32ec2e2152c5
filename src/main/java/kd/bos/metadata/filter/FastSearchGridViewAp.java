/*
 * Designer entry for the fast-search grid view. The client map gets the FastSearchGridView type
 * tag, and the runtime control gets the resolved visibility. Visibility defaults to the full list
 * of form states.
 */
package kd.bos.metadata.filter;

import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.FastSearchGridView;
import kd.bos.form.ClientControlTypes;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class FastSearchGridViewAp extends ContainerAp<FastSearchGridView> {
	public static final String GENLISTID = "fastsearchgridview";

	@SimplePropertyAttribute
	@DefaultValueAttribute("default,lookup,init,new,edit,view,submit,audit")
	public String getVisible() {
		return this.visible;
	}

	public void setVisible(String visible) {
		// Null resets visibility to the full default list, so the field never holds null after
		// this setter.
		this.visible = (visible == null ? "default,lookup,init,new,edit,view,submit,audit" : visible);
	}

	public FastSearchGridViewAp() {
		this.visible = "default,lookup,init,new,edit,view,submit,audit";
	}

	public Map<String, Object> createControl() {
		Map ctl = super.createControl();
		ctl.put("type", ClientControlTypes.FastSearchGridView);
		return ctl;
	}

	protected FastSearchGridView createRuntimeControl() {
		FastSearchGridView view = new FastSearchGridView();
		view.setVisible(getVisibleValue());
		return view;
	}

	/**
	 * Overrides the inherited child step with nothing, so no child entries are added to the map
	 * here.
	 */
	protected void createChildControls(Map<String, Object> ctl) {
	}
}
