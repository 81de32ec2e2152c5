// Stand-in for the platform's class BaseDataCustomControllerEvent.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

/**
 * Asks basedata controllers for the core filters of a basedata list.
 */
public class BaseDataCustomControllerEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final ListShowParameter listShowParameter;
    private final BasedataControllerSourceEnum sourceType;
    private List<QFilter> qfilters = new ArrayList<>();

    public BaseDataCustomControllerEvent(Object source, ListShowParameter listShowParameter,
            BasedataControllerSourceEnum sourceType) {
        super(source);
        this.listShowParameter = listShowParameter;
        this.sourceType = sourceType;
    }

    public ListShowParameter getListShowParameter() {
        return listShowParameter;
    }

    public BasedataControllerSourceEnum getSourceType() {
        return sourceType;
    }

    /** The core filters the controllers added. */
    public List<QFilter> getQfilters() {
        return qfilters;
    }

    public void setQfilters(List<QFilter> qfilters) {
        this.qfilters = qfilters;
    }
}
