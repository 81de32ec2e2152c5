/*
 * Turns a designed list form into the runtime metadata entries that are stored with its owner
 * form. Both static builders bind the list form to the owner's entity metadata and biz app, look
 * up controls by key, serialize each one to JSON and append one RuntimeFormMeta per control to the
 * caller's list, tagged with the List or MobList type. A single ctlData map is reused and cleared
 * between entries, so each wrapped entry holds at most one control, keyed by the simple name of
 * its runtime class. The owner form creates every entry, while the list form supplies the controls
 * and the form config.
 */
package kd.bos.metadata.list;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.BOSRuntime;
import kd.bos.entity.RuntimeMetaType;
import kd.bos.filter.DefaultHiddenField;
import kd.bos.filter.FilterContainer;
import kd.bos.filter.mcontrol.MobAdvFilterPanel;
import kd.bos.filter.mcontrol.MobFilterSort;
import kd.bos.form.ControlTypes;
import kd.bos.form.FormConfig;
import kd.bos.list.BillList;
import kd.bos.list.MobileSearch;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.filter.CommonFilterColumnAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.RuntimeFormMeta;
import kd.bos.metadata.form.mcontrol.MobAdvFilterPanelAp;

public class ListRuntimeMetaBuilder {

	/**
	 * Private so that the class is used only through its static builders.
	 */
	private ListRuntimeMetaBuilder() {

	}

	/**
	 * Emits, in order, an optional Filter entry, an optional qingview entry, the List entry, an
	 * optional ToolBar entry and the Config entry, all tagged RuntimeMetaType.List. The form is
	 * expected to contain a _BillList_ item, because the cast and setEntityId below rely on it.
	 * modelType ends up as the config's version.
	 */
	public static void buildList(FormMetadata owner, FormMetadata form, List<RuntimeFormMeta> runtimeFormMetaList,
			String modelType) {
		form.bindEntityMetadata(owner.getEntityMetadata());
		Entity<?, ?> rootEntity = owner.getRootAp().getEntity();
		form.setBizappId(owner.getBizappId());
		Map<String, Object> ctlData = new HashMap<String, Object>(1);
		form.createIndex();
		/*
		 * 先初始化filtterContainer
		 * 
		 * **/
		ControlAp<?> con = form.getItem("_FilterContainer_");
		if (con != null) {
			// The filter container is wrapped in a map under the key FilterContainer, so the
			// entry's JSON is an object keyed by control type.
			ctlData.put(FilterContainer.class.getSimpleName(), ControlTypes.toJsonString(con.buildRuntimeControl()));
			RuntimeFormMeta mm = owner.createRuntimeFormMeta();
			mm.setKey("Filter");
			mm.setType(RuntimeMetaType.List.getValue());
			mm.setData(SerializationUtils.toJsonString(ctlData));
			runtimeFormMetaList.add(mm);
		}
		// Cleared so that the filter control does not leak into the List entry, which is built
		// from the same map.
		ctlData.clear();
		BillListAp billListAp = (BillListAp) (form.getItem("_BillList_"));
		// The bill list is bound to the root entity's id, while a qing view below receives the
		// root entity's key.
		billListAp.setEntityId(rootEntity.getId());
		QingViewAp qingView = null;
		// Only direct children are searched, and the first QingViewAp found is used.
		for (ControlAp<?> c : billListAp.getItems()) {
			if (c instanceof QingViewAp) {
				qingView = (QingViewAp) c;
				break;
			}
		}
		// A qing view with no items stays in place. A non-empty one is detached from the bill list
		// before the bill list is serialized, so it appears only in its own qingview entry and not
		// inside the List JSON.
		if ((qingView != null) && (!qingView.getItems().isEmpty())) {
			billListAp.getItems().remove(qingView);
			qingView.setEntityId(rootEntity.getKey());
			RuntimeFormMeta mm = owner.createRuntimeFormMeta();
			mm.setKey("qingview");
			mm.setType(RuntimeMetaType.List.getValue());
			// Unlike the Filter and List entries, this entry's data is the control JSON itself,
			// not wrapped in a map.
			String jsons = ControlTypes.toJsonString(qingView.buildRuntimeControl());
			mm.setData(jsons);
			runtimeFormMetaList.add(mm);
		}

		ctlData.put(BillList.class.getSimpleName(), ControlTypes.toJsonString(billListAp.buildRuntimeControl()));
		RuntimeFormMeta mm = owner.createRuntimeFormMeta();
		mm.setKey("List");

		mm.setType(RuntimeMetaType.List.getValue());

		mm.setData(SerializationUtils.toJsonString(ctlData));
		runtimeFormMetaList.add(mm);
		ControlAp<?> toolbar = form.getItem(("_toolbar_"));
		if (toolbar != null) {
			mm = owner.createRuntimeFormMeta();
			mm.setKey("ToolBar");
			mm.setType(RuntimeMetaType.List.getValue());
			// The toolbar entry serializes the map returned by createControl rather than a built
			// runtime control.
			mm.setData(SerializationUtils.toJsonString(toolbar.createControl()));
			runtimeFormMetaList.add(mm);
		}
		mm = owner.createRuntimeFormMeta();
		mm.setKey("Config");
		mm.setType(RuntimeMetaType.List.getValue());
		// The flag is true only when a qing view exists, still has items and its visible value
		// contains default. An empty qing view yields false whatever its visibility.
		FormConfig config = form.getRootAp().createFormConfig(
				(qingView != null) && (!qingView.getItems().isEmpty()) && (qingView.getVisible().contains("default")));
		config.setVersion(modelType);
		config.setBOSVer(BOSRuntime.getVersion());
		mm.setData(SerializationUtils.toJsonString(config));
		runtimeFormMetaList.add(mm);
	}

	/**
	 * Mobile counterpart of buildList, tagging every entry RuntimeMetaType.MobList. Adds nothing
	 * when listFormMeta is null. Filter and FilterSort are emitted only when their controls exist,
	 * but MobAdvFilter, List, Config and mtoolbarap are always emitted, in that order.
	 * MobAdvFilter and mtoolbarap fall back to an empty JSON object when their control is missing.
	 */
	public static void buildMobList(FormMetadata owner, FormMetadata listFormMeta, List<RuntimeFormMeta> runtimeFormMetaList, String modelType) {
		if(listFormMeta==null) {
			return;
		}
		Entity<?, ?> rootEntity = owner.getRootAp().getEntity();
		Map<String, Object> ctlData = new HashMap<String, Object>(1);
		listFormMeta.createIndex();
		listFormMeta.setBizappId(owner.getBizappId());
		listFormMeta.bindEntityMetadata(owner.getEntityMetadata());
		/*
		 * 先初始化MobileSearch
		 * 
		 **/
		ControlAp<?> con = listFormMeta.getItem("mobilesearch");
		if (con != null) {
			ctlData.put(MobileSearch.class.getSimpleName(), ControlTypes.toJsonString(con.buildRuntimeControl()));
			RuntimeFormMeta mm = owner.createRuntimeFormMeta();
			mm.setKey("Filter");
			mm.setType(RuntimeMetaType.MobList.getValue());
			mm.setData(SerializationUtils.toJsonString(ctlData));
			runtimeFormMetaList.add(mm);
		}
		ctlData.clear();

		/*
		 * 初始化MOBFilterSort
		 * 
		 **/
		con = listFormMeta.getItem("mobfiltersort");
		if (con != null) {
			ctlData.put(MobFilterSort.class.getSimpleName(), ControlTypes.toJsonString(con.buildRuntimeControl()));
			RuntimeFormMeta mm = owner.createRuntimeFormMeta();
			mm.setKey("FilterSort");
			mm.setType(RuntimeMetaType.MobList.getValue());
			mm.setData(SerializationUtils.toJsonString(ctlData));
			runtimeFormMetaList.add(mm);
		}
		ctlData.clear();

		/*
		 * 初始化MobAdvFilterPanel
		 * 
		 **/
		con = listFormMeta.getItem("mobadvfilterpanel");
		if (con != null) {
			MobAdvFilterPanelAp mobAdvFilterPanelAp = (MobAdvFilterPanelAp)con;
			List<ControlAp<?>> items = mobAdvFilterPanelAp.getItems();
			Set<String> canSetField = new HashSet<String>(10);
			// Field names that the panel offers as common filter columns; only these fields may
			// keep an initial value.
			for(ControlAp<?> ap : items) {
				if (ap instanceof CommonFilterColumnAp) {
					CommonFilterColumnAp commonFilterColumnAp = (CommonFilterColumnAp)ap;
					canSetField.add(commonFilterColumnAp.getFieldName());
				}
			}
			// Prunes the panel's user initial fields in place before the runtime control is built,
			// so the serialized panel carries initial values only for fields shown as filter
			// columns. For example, columns for billno and org with initial fields billno and
			// status leave only billno.
			Iterator<DefaultHiddenField> fieldIterator = mobAdvFilterPanelAp.getUserInitialField().iterator();
			while (fieldIterator.hasNext()) {
				DefaultHiddenField field = fieldIterator.next();
				if (!canSetField.contains(field.getFieldName())) {
					fieldIterator.remove();
				}
			}
			ctlData.put(MobAdvFilterPanel.class.getSimpleName(), ControlTypes.toJsonString(con.buildRuntimeControl()));
		}
		// This entry is added even without a panel, in which case ctlData is empty and the data is
		// an empty JSON object.
		RuntimeFormMeta mm = owner.createRuntimeFormMeta();
		mm.setKey("MobAdvFilter");
		mm.setType(RuntimeMetaType.MobList.getValue());
		mm.setData(SerializationUtils.toJsonString(ctlData));
		runtimeFormMetaList.add(mm);
		ctlData.clear();

		/*
		 * 初始化List
		 * 
		 **/
		BillListAp billListAp = (BillListAp) listFormMeta.getItem("_BillList_");
		// As in buildList, the bill list is bound to the root entity id, but the mobile build does
		// not split out a qing view.
		billListAp.setEntityId(rootEntity.getId());
		ctlData.put(BillList.class.getSimpleName(), ControlTypes.toJsonString(billListAp.buildRuntimeControl()));
		mm = owner.createRuntimeFormMeta();
		mm.setKey("List");
		mm.setType(RuntimeMetaType.MobList.getValue());
		mm.setData(SerializationUtils.toJsonString(ctlData));
		runtimeFormMetaList.add(mm);
		/*
		 * 初始化Config
		 * 
		 **/
		mm = owner.createRuntimeFormMeta();
		mm.setKey("Config");
		mm.setType(RuntimeMetaType.MobList.getValue());
		// Uses the no-argument createFormConfig, whereas buildList passes the qing view flag.
		FormConfig config = listFormMeta.getRootAp().createFormConfig();
		config.setVersion(modelType);
		config.setBOSVer(BOSRuntime.getVersion());
		mm.setData(SerializationUtils.toJsonString(config));
		runtimeFormMetaList.add(mm);
		ctlData.clear();
		/*
		 * 初始化ToolBar
		 * 
		 **/
		ControlAp<?> mToolbarAp = listFormMeta.getItem("mtoolbarap");
		// Starts as an empty map so that the entry is written even when there is no toolbar
		// control.
		Map<String,Object> control = new HashMap<>();
		if(null != mToolbarAp){
			control = mToolbarAp.createControl();
			// Marks the emitted toolbar data as a custom mobile toolbar.
			control.put("mobcustomtoolbar",true);
		}
		mm = owner.createRuntimeFormMeta();
		mm.setKey("mtoolbarap");
		mm.setType(RuntimeMetaType.MobList.getValue());
		mm.setData(SerializationUtils.toJsonString(control));
		runtimeFormMetaList.add(mm);
	}
}
