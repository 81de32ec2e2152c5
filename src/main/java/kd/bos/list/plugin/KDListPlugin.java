/*
 * Exposes a list plugin to scripts under the name ListPlugin by wrapping one IPCListPlugin and
 * forwarding to it. The wrapped instance comes in through the constructor and is kept by
 * KDFormPlugin; every method passes its argument straight to the same-named method of that
 * instance and adds no work of its own. Because the event objects are passed by reference,
 * whatever the wrapped plugin sets on them is what the caller reads afterwards. Handlers up to
 * listColumnCompareTypesSet carry @KSInsertMethod, later ones carry only @Override, and
 * filterContainerSchemeValidate carries neither.
 */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.filter.events.CloseQueryByOrEvent;
import kd.bos.filter.events.ExpandEvent;
import kd.bos.filter.events.SetFilterContainerBaseDataSearchClosedEvent;
import kd.bos.filter.events.SetFilterContainerFlatEvent;
import kd.bos.form.control.events.BaseDataColumnDependFieldSetEvent;
import kd.bos.form.control.events.filter.FilterSchemeDto;
import kd.bos.form.events.AddCustomViewEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.EntryHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.ListColumnCompareTypesSetEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.events.SumDataLoadOnFirstSetEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.plugin.KDFormPlugin;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.list.events.CreateTreeListViewEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.events.IndexModeSetEvent;
import kd.bos.list.events.MultiFieldsSortEvent;
import kd.bos.script.annotations.KSInsertMethod;
import kd.bos.script.annotations.KSObject;

/**
 * The script-facing name ListPlugin is set here, apart from the Java class name, so renaming the
 * class leaves it unchanged.
 */
@KSObject(name = "ListPlugin")
public class KDListPlugin extends KDFormPlugin<IPCListPlugin> implements IPCListPlugin {

	/**
	 * Each forwarding method reaches this same instance through the inherited plugin field, so one
	 * wrapper serves exactly one wrapped plugin.
	 */
	public KDListPlugin(IPCListPlugin plugin) {
		super(plugin);
	}

	@KSInsertMethod
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
		// The event is handed over by reference; column changes the wrapped plugin makes on e stay
		// on the object the caller holds.
		this.plugin.beforeCreateListColumns(e);
	}

	@KSInsertMethod
	public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
		this.plugin.beforeCreateListDataProvider(e);
	}

	@KSInsertMethod
	public void beforePackageData(BeforePackageDataEvent e) {
		this.plugin.beforePackageData(e);
	}

	@KSInsertMethod
	public void beforeShowBill(BeforeShowBillFormEvent e) {
		this.plugin.beforeShowBill(e);
	}

	@KSInsertMethod
	public void billClosedCallBack(BillClosedCallBackEvent e) {
		this.plugin.billClosedCallBack(e);
	}

	@KSInsertMethod
	public void billListHyperLinkClick(HyperLinkClickArgs e) {
		this.plugin.billListHyperLinkClick(e);
	}

	@KSInsertMethod
	public void createTreeListView(CreateTreeListViewEvent e) {
		this.plugin.createTreeListView(e);
	}

	@KSInsertMethod
	public void filterContainerInit(FilterContainerInitArgs e) {
		this.plugin.filterContainerInit(e);
	}

	@KSInsertMethod
	public void filterContainerSearchClick(FilterContainerSearchClickArgs e) {
		this.plugin.filterContainerSearchClick(e);
	}

	@KSInsertMethod
	public void setFilter(SetFilterEvent e) {
		this.plugin.setFilter(e);
	}

	@KSInsertMethod
	public void filterContainerAfterSearchClick(FilterContainerSearchClickArgs e) {
		// This and filterContainerSearchClick take the same args type but forward to different
		// methods of the wrapped plugin, so the two must not be swapped.
		this.plugin.filterContainerAfterSearchClick(e);
	}

	@KSInsertMethod
	public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent e) {
		this.plugin.filterContainerBeforeF7Select(e);
	}

	@KSInsertMethod
	public void filterColumnSetFilter(SetFilterEvent e) {
		// Shares SetFilterEvent with setFilter yet forwards to filterColumnSetFilter, keeping the
		// two routes separate on the wrapped plugin.
		this.plugin.filterColumnSetFilter(e);
	}

	/**
	 * 普通字段树列依赖字段赋值事件
	 * 
	 * @param e
	 */
	@KSInsertMethod
	public void baseDataColumnDependFieldSet(BaseDataColumnDependFieldSetEvent e) {
		this.plugin.baseDataColumnDependFieldSet(e);
	}

	/**
	 * 列表列比较类型设置事件
	 * 
	 * @param e
	 */
	@KSInsertMethod
	public void listColumnCompareTypesSet(ListColumnCompareTypesSetEvent e) {
		this.plugin.listColumnCompareTypesSet(e);
	}

	@Override
	public void sumDataLoadOnFirstSet(SumDataLoadOnFirstSetEvent args) {
		this.plugin.sumDataLoadOnFirstSet(args);

	}

	@Override
	public void addCustomViews(AddCustomViewEvent event) {
		this.plugin.addCustomViews(event);
	}

	@Override
	public void setMultiSortFields(MultiFieldsSortEvent args) {
		// Written without this., but it reads the same inherited plugin field as the handlers
		// above.
		plugin.setMultiSortFields(args);
		
	}

	@Override
	public void setIndexMode(IndexModeSetEvent args) {
		plugin.setIndexMode(args);
		
	}

	@Override
	public void setEnableCustomSum(EnableCustomSumEvent args) {
		plugin.setEnableCustomSum(args);
		
	}

	@Override
	public void filterContainerSetFlat(SetFilterContainerFlatEvent args) {
		plugin.filterContainerSetFlat(args);
	}

	@Override
	public void filterContainerSetBaseDataSearchClosed(SetFilterContainerBaseDataSearchClosedEvent args) {
		plugin.filterContainerSetBaseDataSearchClosed(args);
	}
	
	@Override
	public void closeQueryByOr(CloseQueryByOrEvent args){
		plugin.closeQueryByOr(args);
	}

	@Override
	public void filterContainerExpand(ExpandEvent args) {
		plugin.filterContainerExpand(args);
	}	
	
	@Override
	public void entryHyperLinkClick(EntryHyperLinkClickEvent entryHyperLinkClickEvent){
		plugin.entryHyperLinkClick(entryHyperLinkClickEvent);
	}

    /**
     * Returns the wrapped plugin's answer as is. There is no default here; ListDynamicProxyPlugin
     * answers false when any of its plugins does.
     */
    public boolean filterContainerSchemeValidate(FilterSchemeDto args) {
        // Even without @Override this implements the IPCListPlugin method, since its signature
        // matches the one called on p in ListDynamicProxyPlugin.
        return plugin.filterContainerSchemeValidate(args);
    }

    @Override
    public void billListGetEntityType(GetEntityTypeEventArgs args) {
        // The entity type, if any, is set by the wrapped plugin on args; nothing is read back
        // here.
        plugin.billListGetEntityType(args);

    }
}
