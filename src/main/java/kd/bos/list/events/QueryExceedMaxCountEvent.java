package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.IListModel;

/**
 * Raised before the list checks whether its rows exceed the maximum it counts; a listener may
 * cancel the check and supply the answer.
 */
public class QueryExceedMaxCountEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient IListModel model;

    private boolean exceedMaxCount;

    private int dataCount;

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

    public QueryExceedMaxCountEvent(Object source, IListModel model) {
        super(source);
        this.model = model;
    }

    public IListModel getModel() {
        return model;
    }

    public boolean isExceedMaxCount() {
        return exceedMaxCount;
    }

    public void setExceedMaxCount(boolean exceedMaxCount) {
        this.exceedMaxCount = exceedMaxCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
}
