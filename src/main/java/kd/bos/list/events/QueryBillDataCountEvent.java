package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.IListModel;

/**
 * Raised before the list counts its bills; a listener may cancel the query and supply the count.
 * The source is the list model.
 */
public class QueryBillDataCountEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private int billDataCount;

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

    public QueryBillDataCountEvent(IListModel model) {
        super(model);
    }

    public IListModel getModel() {
        return (IListModel) getSource();
    }

    public int getBillDataCount() {
        return billDataCount;
    }

    public void setBillDataCount(int billDataCount) {
        this.billDataCount = billDataCount;
    }
}
