package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRow;

/**
 * Raised before a chat is opened on a list row; listeners may cancel it.
 */
public class ChatEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient ListSelectedRow listSelectedRow;

    private boolean cancel;

    public ChatEvent(Object source, ListSelectedRow listSelectedRow) {
        super(source);
        this.listSelectedRow = listSelectedRow;
    }

    public ListSelectedRow getListSelectedRow() {
        return listSelectedRow;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
