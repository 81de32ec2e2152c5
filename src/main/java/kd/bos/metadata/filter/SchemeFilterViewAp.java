/*
 * Designer entry for the scheme filter view. The client map gets the SchemeFilterView type tag,
 * and the runtime control gets the resolved visibility. FilterContainerAp later appends the
 * scheme-variant custom columns to the built view. Visibility defaults to the full list of form
 * states, and a null value resets it to that list.
 */
package kd.bos.metadata.filter;

import java.util.Map;

import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.filter.SchemeFilterView;
import kd.bos.form.ClientControlTypes;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class SchemeFilterViewAp extends ContainerAp<SchemeFilterView> {

	public static final String GENLISTID = "schemefilterview";

	@SimplePropertyAttribute
	@DefaultValueAttribute("default,lookup,init,new,edit,view,submit,audit")
	public String getVisible() {
		return this.visible;
	}

	public void setVisible(String visible) {
		this.visible = (visible == null ? "default,lookup,init,new,edit,view,submit,audit" : visible);
	}

	public SchemeFilterViewAp() {
		this.visible = "default,lookup,init,new,edit,view,submit,audit";
	}

	@Override
	public Map<String, Object> createControl() {
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", ClientControlTypes.SchemeFilterView);
		return ctl;
	}

	@Override
	protected SchemeFilterView createRuntimeControl() {
		SchemeFilterView view = new SchemeFilterView();
		view.setVisible(getVisibleValue());
		return view;
	}

	/**
	 * Empty, so no child entries are added to the designer map here.
	 */
	protected void createChildControls(Map<String, Object> ctl) {
	}

}
