package kd.bos.list.events;

import java.util.EventObject;

/**
 * A hyperlink inside a multi-value list cell was clicked.
 */
public class ListHyperLinkClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String colId;

    private final int index;

    private final String key;

    /**
     * @param colId 列标识
     * @param index 行号
     * @param key 被点击的值
     */
    public ListHyperLinkClickEvent(Object source, String colId, int index, String key) {
        super(source);
        this.colId = colId;
        this.index = index;
        this.key = key;
    }

    public String getColId() {
        return colId;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }
}
