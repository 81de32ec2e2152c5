package kd.bos.list.events;

import java.util.EventObject;

import kd.bos.orm.query.QFilter;

/**
 * Lets listeners restrict the base data offered in a column header filter of one field.
 */
public class ListColumnSetFilterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String fieldName;

    private transient QFilter qFilter;

    public ListColumnSetFilterEvent(Object source, String fieldName) {
        super(source);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    public void setQFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }
}
