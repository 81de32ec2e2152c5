/*
 * Before-bind-data event for lists that adds the triggering list event and a cancel flag for
 * handlers to set.
 */
package kd.bos.list.events;

import kd.bos.form.events.BeforeBindDataEvent;
import kd.bos.list.ListEvent;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class ListBeforeBindDataEvent extends BeforeBindDataEvent {

    private ListEvent listEvent;

    /**
     * Starts false; only setCancel(true) marks the binding as cancelled.
     */
    private boolean isCancel;

    public ListBeforeBindDataEvent(Object source) {
        super(source);
    }

    public ListEvent getListEvent() {
        return listEvent;
    }

    public void setListEvent(ListEvent listEvent) {
        this.listEvent = listEvent;
    }

    public boolean isCancel() {
        return this.isCancel;
    }

    public void setCancel(boolean cancel) {
        this.isCancel = cancel;
    }

}
