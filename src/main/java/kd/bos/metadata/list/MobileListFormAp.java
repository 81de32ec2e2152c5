/*
 * Form-level metadata for a mobile list form: it reports the mobilelist model type and extends the
 * inherited form config with a popup menu built from its menu items.
 */
package kd.bos.metadata.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.form.FormConfig;
import kd.bos.metadata.form.ContainerAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.MenuItem;
import kd.bos.metadata.form.MobileBillFormAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobileListFormAp extends ListFormAp {
	private List<MenuItem> menuItems=new ArrayList<MenuItem>();
	/**
	 * The menu is attached only when at least one menu item exists, and the popup title is the
	 * first item's menu name, so items A and B give the title A. With null or empty menu items,
	 * the inherited config is returned without a menu.
	 */
	@Override
	public FormConfig createFormConfig(boolean isQingView) {
		FormConfig formConfig = super.createFormConfig(isQingView);
		Map<String,Object> menu=new HashMap<>();
		if(menuItems!=null && menuItems.size()>0) {
			menu.put("item", MobileBillFormAp.createMenu(menuItems));
			menu.put("poptitle", menuItems.get(0).getMenuName());
			formConfig.setMenu(menu);
		}
		return formConfig;
	}

	@Override
	protected String getModelType() {
		return "mobilelist";
	}
	@CollectionPropertyAttribute(collectionItemPropertyType = MenuItem.class)
	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}
	/**
	 * Depth-first search of the container tree. A BillListAp among the direct items ends the
	 * search; otherwise nested containers are searched in item order. Returns null when no
	 * BillListAp is found.
	 */
	private BillListAp findBillListAp(ContainerAp<?> parentControl){
		BillListAp billListAp = null;
		for(ControlAp<?> control : parentControl.getItems()){
			if(control instanceof BillListAp){
				billListAp = (BillListAp)control;
			}
			if(billListAp != null){
				break;
			}else{
				if(control instanceof ContainerAp){
					billListAp = findBillListAp((ContainerAp<?>)control);
					if(billListAp != null){
						break;
					}
				}
			}
		}
		return billListAp;
	}
}
