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
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.list.events.CreateTreeListViewEvent;
import kd.bos.list.events.EnableCustomSumEvent;
import kd.bos.list.events.IndexModeSetEvent;
import kd.bos.list.events.MultiFieldsSortEvent;
import kd.bos.list.events.SetCellFieldValueArgs;

/**
 * The events a PC list form raises to its plug-ins. Every handler is optional.
 */
public interface IPCListPlugin extends IFormPlugin {

    /** The list's columns are about to be created. */
    default void beforeCreateListColumns(BeforeCreateListColumnsArgs e) {
    }

    /** The list's data provider is about to be created. */
    default void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs e) {
    }

    /** A page of list data is about to be packed for the client. */
    default void beforePackageData(BeforePackageDataEvent e) {
    }

    /** A bill form is about to be opened from the list. */
    default void beforeShowBill(BeforeShowBillFormEvent e) {
    }

    /** A bill form opened from the list was closed. */
    default void billClosedCallBack(BillClosedCallBackEvent e) {
    }

    /** A hyperlink cell of the list was clicked. */
    default void billListHyperLinkClick(HyperLinkClickArgs e) {
    }

    /** The tree beside the list is created. */
    default void createTreeListView(CreateTreeListViewEvent e) {
    }

    /** The filter container initialises its columns. */
    default void filterContainerInit(FilterContainerInitArgs e) {
    }

    /** The user clicked search in the filter container. */
    default void filterContainerSearchClick(FilterContainerSearchClickArgs e) {
    }

    /** The list's filter is being built; plug-ins add QFilters. */
    default void setFilter(SetFilterEvent e) {
    }

    /** Raised after the filter container's search ran. */
    default void filterContainerAfterSearchClick(FilterContainerSearchClickArgs e) {
    }

    /** A base data F7 of the filter container is about to open. */
    default void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent e) {
    }

    /** A filter column builds the filter of its base data list. */
    default void filterColumnSetFilter(SetFilterEvent e) {
    }

    /** A base data filter column sets the field its values depend on. */
    default void baseDataColumnDependFieldSet(BaseDataColumnDependFieldSetEvent e) {
    }

    /** A list column sets the compare types it offers. */
    default void listColumnCompareTypesSet(ListColumnCompareTypesSetEvent e) {
    }

    /** Decides whether the totals load with the first page. */
    default void sumDataLoadOnFirstSet(SumDataLoadOnFirstSetEvent e) {
    }

    /** Adds custom views to the list. */
    default void addCustomViews(AddCustomViewEvent e) {
    }

    /** Sets the fields the list can sort by together. */
    default void setMultiSortFields(MultiFieldsSortEvent e) {
    }

    /** Sets whether the list pages in index mode. */
    default void setIndexMode(IndexModeSetEvent e) {
    }

    /** Sets whether the list sums with a custom summary. */
    default void setEnableCustomSum(EnableCustomSumEvent e) {
    }

    /** Sets whether the filter container shows flat. */
    default void filterContainerSetFlat(SetFilterContainerFlatEvent e) {
    }

    /** Sets whether the base data search of the filter container is closed. */
    default void filterContainerSetBaseDataSearchClosed(SetFilterContainerBaseDataSearchClosedEvent e) {
    }

    /** Sets whether the filter container may combine conditions with OR. */
    default void closeQueryByOr(CloseQueryByOrEvent e) {
    }

    /** Sets whether the filter container is expanded. */
    default void filterContainerExpand(ExpandEvent e) {
    }

    /** A hyperlink in an entry cell of the list was clicked. */
    default void entryHyperLinkClick(EntryHyperLinkClickEvent e) {
    }

    /**
     * Validates a filter scheme before it is saved; false rejects it.
     */
    default boolean filterContainerSchemeValidate(FilterSchemeDto args) {
        return true;
    }

    /** The list resolves the entity type it shows; plug-ins may replace it. */
    default void billListGetEntityType(GetEntityTypeEventArgs e) {
    }

    /** Sets cell values on an expanded list row. */
    default void setCellFieldValue(SetCellFieldValueArgs args) {
    }
}
