package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.IListModel;

/**
 * Raised before the list counts its rows exactly; a listener may cancel the query and supply the
 * count.
 */
public class QueryRealCountEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient IListModel model;

    private int realcount;

    private boolean cancel;

    /**
     * When cancelled, the list uses the count set on this event instead of querying.
     */
    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public QueryRealCountEvent(Object source, IListModel model) {
        super(source);
        this.model = model;
    }

    public IListModel getModel() {
        return model;
    }

    public int getRealcount() {
        return realcount;
    }

    public void setRealcount(int realcount) {
        this.realcount = realcount;
    }
}
