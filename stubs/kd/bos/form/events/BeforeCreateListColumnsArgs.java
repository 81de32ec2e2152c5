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

    public List<ListColumnGroup> getListGroupColumns() {
        return listGroupColumns;
    }

    public List<IListColumn> getMergeListColumns() {
        return mergeListColumns;
    }

    public List<IListColumn> getDynamicTextListColumns() {
        return dynamicTextListColumns;
    }

    /** The keys of the columns that may be edited in the grid. */
    public Set<String> getEditableColumnKeys() {
        return editableColumnKeys;
    }

    /** How the totals row sums, or null for the default. */
    public String getTotalType() {
        return totalType;
    }
}
