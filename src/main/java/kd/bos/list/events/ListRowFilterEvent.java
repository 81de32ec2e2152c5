package kd.bos.list.events;

import java.util.EventObject;

/**
 * Raised when the user filters a column header; listeners may add filters that are ORed to it.
 */
public class ListRowFilterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ListColumnFilter listColumnFilter;

    private final ListColumnFilterCollection listColumnFilterCollection = new ListColumnFilterCollection();

    public ListRowFilterEvent(Object source, ListColumnFilter listColumnFilter) {
        super(source);
        this.listColumnFilter = listColumnFilter;
    }

    /**
     * The filter the user set.
     */
    public ListColumnFilter getListColumnFilter() {
        return listColumnFilter;
    }

    /**
     * The filters listeners add.
     */
    public ListColumnFilterCollection getListColumnFilterCollection() {
        return listColumnFilterCollection;
    }
}
