package kd.bos.list.events;

/**
 * How a list row was clicked: on its selection check box or on a cell.
 */
public enum ListRowClickType {
    CHECKBOX,
    CELL
}
