package kd.bos.list.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the cell values plug-ins set on an expanded list row; the list pushes them to the
 * client.
 */
public class SetCellFieldValueArgs {

    private int rowIndex;

    private final List<SetCellFieldValueEvent> setCellFieldValueEvents = new ArrayList<>();

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * Sets a value on the row of these args.
     */
    public void setCellFieldValue(String key, Object value) {
        setCellFieldValueEvents.add(new SetCellFieldValueEvent(key, rowIndex, value));
    }

    public List<SetCellFieldValueEvent> getSetCellFieldValueEvents() {
        return setCellFieldValueEvents;
    }
}
