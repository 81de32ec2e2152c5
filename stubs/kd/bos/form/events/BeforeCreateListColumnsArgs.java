// Stand-in for the platform's class BeforeCreateListColumnsArgs.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.list.IListColumn;
import kd.bos.list.ListColumnGroup;

/**
 * The columns a list is about to create; plug-ins may change them.
 */
public class BeforeCreateListColumnsArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private List<IListColumn> listColumns = new ArrayList<>();
    private List<ListColumnGroup> listGroupColumns = new ArrayList<>();
    private List<IListColumn> mergeListColumns = new ArrayList<>();
    private List<IListColumn> dynamicTextListColumns = new ArrayList<>();
    private Set<String> editableColumnKeys = new HashSet<>();
    private String totalType;

    public BeforeCreateListColumnsArgs(Object source) {
        super(source);
    }

    public List<IListColumn> getListColumns() {
        return listColumns;
    }

    public void setListColumns(List<IListColumn> listColumns) {
        this.listColumns = listColumns;
    }

    public List<ListColumnGroup> getListGroupColumns() {
        return listGroupColumns;
    }

    public void setListGroupColumns(List<ListColumnGroup> listGroupColumns) {
        this.listGroupColumns = listGroupColumns;
    }

    public List<IListColumn> getMergeListColumns() {
        return mergeListColumns;
    }

    public void setMergeListColumns(List<IListColumn> mergeListColumns) {
        this.mergeListColumns = mergeListColumns;
    }

    public List<IListColumn> getDynamicTextListColumns() {
        return dynamicTextListColumns;
    }

    public void setDynamicTextListColumns(List<IListColumn> dynamicTextListColumns) {
        this.dynamicTextListColumns = dynamicTextListColumns;
    }

    /** The keys of the columns that may be edited in the grid. */
    public Set<String> getEditableColumnKeys() {
        return editableColumnKeys;
    }

    public void setEditableColumnKeys(Set<String> editableColumnKeys) {
        this.editableColumnKeys = editableColumnKeys;
    }

    /** How the totals row sums, or null for the default. */
    public String getTotalType() {
        return totalType;
    }

    public void setTotalType(String totalType) {
        this.totalType = totalType;
    }
}
