package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

/**
 * A list row was clicked or double clicked. Carries the row, the page, the whole selection and
 * the selected row of the clicked row (null when the row is not selected).
 */
public class ListRowClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int row;

    private final int pageIndex;

    private final transient ListSelectedRowCollection listSelectedRowCollection;

    private final transient ListSelectedRow currentListSelectedRow;

    private ListRowClickType listRowClickType = ListRowClickType.CELL;

    public ListRowClickEvent(Object source, int row, int pageIndex, ListSelectedRowCollection listSelectedRowCollection,
            ListSelectedRow currentListSelectedRow) {
        super(source);
        this.row = row;
        this.pageIndex = pageIndex;
        this.listSelectedRowCollection = listSelectedRowCollection;
        this.currentListSelectedRow = currentListSelectedRow;
    }

    /**
     * The clicked row index; -1 when no single row was clicked.
     */
    public int getRow() {
        return row;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public ListSelectedRowCollection getListSelectedRowCollection() {
        return listSelectedRowCollection;
    }

    public ListSelectedRow getCurrentListSelectedRow() {
        return currentListSelectedRow;
    }

    public ListRowClickType getListRowClickType() {
        return listRowClickType;
    }

    public void setListRowClickType(ListRowClickType listRowClickType) {
        this.listRowClickType = listRowClickType;
    }
}
