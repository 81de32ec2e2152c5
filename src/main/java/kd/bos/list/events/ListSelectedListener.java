package kd.bos.list.events;

/**
 * Handles the selection events of the mobile tree list. All handlers are optional.
 */
public interface ListSelectedListener {

    default void itemSelect(ItemSelectEvent event) {
    }

    default void select(SelectEvent event) {
    }

    default void backPressed(BackPressedEvent event) {
    }

    default void endSelect(EndSelectEvent event) {
    }
}
