// Stand-in for the platform's class ListView.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.form.FormShowParameter;
import kd.bos.list.BillList;
import kd.bos.list.ITreeListView;
import kd.bos.list.IListView;
import kd.bos.list.plugin.ListViewPluginProxy;
import kd.bos.mvc.form.FormView;

/**
 * The view of a list form: a form view around its bill list ("billlistap") and filter container
 * ("filtercontainerap"); the list calls it hands on to the bill list.
 */
public class ListView extends FormView implements IListView {

    public static final String BILLLIST_KEY = "billlistap";
    public static final String FILTER_KEY = "filtercontainerap";

    private ITreeListView treeListView;

    public ListView(FormShowParameter showParameter) {
        super(showParameter, new ListViewPluginProxy());
    }

    public BillList getBillList() {
        return getControl(BILLLIST_KEY);
    }

    /** The tree beside the list, as a list plug-in created it (createTreeListView), or null. */
    @Override
    public ITreeListView getTreeListView() {
        return treeListView;
    }

    public void setTreeListView(ITreeListView treeListView) {
        this.treeListView = treeListView;
    }

    @Override
    public void setBillFormId(String billFormId) {
        getBillList().changeBillFormId(billFormId);
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return getBillList().getSelectedRows();
    }

    @Override
    public void refresh() {
        getBillList().refresh();
    }

    @Override
    public void clearSelection() {
        getBillList().clearSelection();
    }

    @Override
    public Object getFocusRowPkId() {
        return getBillList().getFocusRowPkId();
    }

    @Override
    public ControlFilters getControlFilters() {
        return getBillList().getContext().getControlFilters();
    }

    @Override
    public List<Long> getSelectedMainOrgIds() {
        return getBillList().getSelectedMainOrgIds();
    }

    @Override
    public void setSelectedMainOrgIds(List<Long> selectedMainOrgIds) {
        getBillList().setSelectedMainOrgIds(selectedMainOrgIds);
    }

    @Override
    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        return getBillList().getCurrentListAllRowCollection();
    }
}
