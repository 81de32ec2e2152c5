/*
 * Design-time model of the mobile list search box. It feeds the same settings both to the client
 * map in createControl and to the runtime MobileSearch. Zero show model, a false cancel-button
 * flag and blank empty text are left out of the map instead of being written with default values.
 */
package kd.bos.metadata.form.mcontrol;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.container.Container;
import kd.bos.list.MobileSearch;
import kd.bos.metadata.form.ContainerAp;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class MobileSearchAp extends ContainerAp<MobileSearch> {

	private static final long serialVersionUID = 3533280538782221797L;

	public static final String GENLISTID = "mobilesearch";
	
	private boolean multiKeySearch = false;
	
	private int mobileShowModel;
	
	private boolean showCancelButton;
	
	private LocaleString emptyText;

	@SimplePropertyAttribute(name = "MobileShowModel")
	public int getMobileShowModel() {
		return mobileShowModel;
	}

	public void setMobileShowModel(int mobileShowModel) {
		this.mobileShowModel = mobileShowModel;
	}

	@SimplePropertyAttribute(name = "MultiKeySearch")
	public boolean isMultiKeySearch() {
		return multiKeySearch;
	}

	public void setMultiKeySearch(boolean isMultiKeySearch) {
		this.multiKeySearch = isMultiKeySearch;
	}

	@SimplePropertyAttribute(name = "ShowCancelButton")
	public boolean isShowCancelButton() {
		return showCancelButton;
	}

	public void setShowCancelButton(boolean isShowCancelButton) {
		this.showCancelButton = isShowCancelButton;
	}

	@SimplePropertyAttribute
	public LocaleString getEmptyText() {
		return emptyText;
	}

	public void setEmptyText(LocaleString emptyText) {
		this.emptyText = emptyText;
	}

	@Override
	public Map<String, Object> createControl(){
		Map<String, Object> ctl = super.createControl();
		ctl.put("type", "mobilesearch");
		// Zero is treated as "not set": no "showModel" key is written, and the runtime value below
		// is not assigned either.
		if(this.getMobileShowModel()!=0){
			ctl.put("showModel", this.getMobileShowModel());
		}
		if(this.isShowCancelButton()){
			// Written only when true, so a map without "scb" stands for false.
			ctl.put("scb", this.isShowCancelButton());
		}
		// Blank empty text produces no "emptytip" entry at all.
		if(StringUtils.isNotBlank(this.getEmptyText())){
			ctl.put("emptytip", this.getEmptyText());
		}
		return ctl;
	}

	@Override
	protected MobileSearch createRuntimeControl() {
		return new MobileSearch();
	}

	/**
	 * Empty body: when it is called, the map gets no child entries from this class.
	 */
	protected void createChildControls(Map<String, Object> ctl) {
		
	}
	@Override
	protected void setRuntimeSimpleProperties(Container ctl){
		// This class sets its own properties before calling the base class, the reverse order of
		// the other classes here. Anything the base sets afterwards on the same properties takes
		// its value.
		MobileSearch mobileSearch = (MobileSearch) ctl;
		mobileSearch.setMultiKeySearch(this.multiKeySearch);
		// Visible and invisible are both set from separate metadata values; one is not derived
		// from the other.
		mobileSearch.setVisible(getVisibleValue());
		mobileSearch.setInvisible(isInvisible());// 是否隐藏
		if(this.getMobileShowModel()!=0){
			// When the show model is zero, the runtime control keeps its own initial show model.
			mobileSearch.setMobileShowModel(this.getMobileShowModel());
		}
		if(StringUtils.isNotBlank(this.emptyText)){
			mobileSearch.setEmptyText(this.emptyText);
		}
		super.setRuntimeSimpleProperties(ctl);
	}

}
