// Stand-in for the platform's class DateProp.
package kd.bos.entity.property;

import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.DateColumnDesc;

/** A date field (no time). */
public class DateProp extends DateTimeProp {

    public DateProp() {
        setClientType("date");
    }

    @Override
    protected String defaultMask() {
        return "yyyy-MM-dd";
    }

    @Override
    public AbstractColumnDesc getListColumnDesc(ListField listField) {
        return new DateColumnDesc(listField.getListFieldKey(), this, this);
    }
}
