package kd.bos.list.events;

/**
 * Sets cell values on an expanded list row.
 */
public interface SetCellFieldValueListener {

    void setCellFieldValue(SetCellFieldValueArgs e);
}
