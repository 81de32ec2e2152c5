package kd.bos.list;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.IFormView;

/**
 * The view of a list form: a form view that hosts a bill list, optionally with a tree beside it.
 */
public interface IListView extends IFormView {

    /**
     * The tree list view beside the list; null when the list form has no tree.
     */
    ITreeListView getTreeListView();

    /**
     * Switches the list to another bill form and reloads it.
     */
    void setBillFormId(String billFormId);

    /**
     * The rows the user selected in the list.
     */
    ListSelectedRowCollection getSelectedRows();

    /**
     * Queries and binds the list again.
     */
    void refresh();

    /**
     * Clears the list selection.
     */
    void clearSelection();

    /**
     * The primary key of the row that has the focus.
     */
    Object getFocusRowPkId();

    /**
     * The filter values currently set in the filter container.
     */
    ControlFilters getControlFilters();

    /**
     * The main organisations selected in the filter container.
     */
    List<Long> getSelectedMainOrgIds();

    /**
     * Sets the main organisations selected in the filter container.
     */
    void setSelectedMainOrgIds(List<Long> selectedMainOrgIds);

    /**
     * All rows of the current page.
     */
    ListSelectedRowCollection getCurrentListAllRowCollection();
}
