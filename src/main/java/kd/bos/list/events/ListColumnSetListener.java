package kd.bos.list.events;

/**
 * Restricts the base data offered in a column header filter.
 */
public interface ListColumnSetListener {

    void setFilter(ListColumnSetFilterEvent e);
}
