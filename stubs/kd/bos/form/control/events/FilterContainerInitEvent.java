// Stand-in for the platform's class FilterContainerInitEvent.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.filter.FastSearchGridView;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterGridView;
import kd.bos.filter.SchemeFilterView;

/**
 * Raised when a filter container has built its grids: the grids and their columns.
 */
public class FilterContainerInitEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final FastSearchGridView fastSearchGridView;
    private final FilterGridView filterGridView;
    private final SchemeFilterView schemeFilterView;
    private final List<FilterColumn> fastFilterColumns;
    private final List<FilterColumn> commonFilterColumns;
    private final List<FilterColumn> schemeFilterColumns;

    public FilterContainerInitEvent(Object source, FastSearchGridView fastSearchGridView, FilterGridView filterGridView,
            SchemeFilterView schemeFilterView, List<FilterColumn> fastFilterColumns,
            List<FilterColumn> commonFilterColumns, List<FilterColumn> schemeFilterColumns) {
        super(source);
        this.fastSearchGridView = fastSearchGridView;
        this.filterGridView = filterGridView;
        this.schemeFilterView = schemeFilterView;
        this.fastFilterColumns = fastFilterColumns;
        this.commonFilterColumns = commonFilterColumns;
        this.schemeFilterColumns = schemeFilterColumns;
    }

    public FastSearchGridView getFastSearchGridView() {
        return fastSearchGridView;
    }

    public FilterGridView getFilterGridView() {
        return filterGridView;
    }

    public SchemeFilterView getSchemeFilterView() {
        return schemeFilterView;
    }

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public List<FilterColumn> getSchemeFilterColumns() {
        return schemeFilterColumns;
    }
}
