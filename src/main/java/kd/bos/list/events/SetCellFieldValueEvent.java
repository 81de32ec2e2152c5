package kd.bos.list.events;

/**
 * One cell value a plug-in sets on a list row: field key, row and value.
 */
public class SetCellFieldValueEvent {

    private final String key;

    private final int rowIndex;

    private final Object value;

    public SetCellFieldValueEvent(String key, int rowIndex, Object value) {
        this.key = key;
        this.rowIndex = rowIndex;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public Object getValue() {
        return value;
    }
}
