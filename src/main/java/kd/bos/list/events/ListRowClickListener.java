package kd.bos.list.events;

/**
 * Handles clicks on list rows. Both handlers are optional.
 */
public interface ListRowClickListener {

    default void listRowClick(ListRowClickEvent evt) {
    }

    default void listRowDoubleClick(ListRowClickEvent evt) {
    }
}
