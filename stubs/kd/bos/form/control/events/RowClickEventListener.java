// Stand-in for the platform's interface RowClickEventListener.
package kd.bos.form.control.events;

/**
 * Hears the clicks on the rows of a grid.
 */
public interface RowClickEventListener {

    default void entryRowClick(RowClickEvent evt) {
    }

    default void entryRowDoubleClick(RowClickEvent evt) {
    }
}
