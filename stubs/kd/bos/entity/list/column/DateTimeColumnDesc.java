// Stand-in for the platform's class DateTimeColumnDesc.
package kd.bos.entity.list.column;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/** A date-time column: the value as text in the column's mask (display format when no mask). */
public class DateTimeColumnDesc extends ColumnDesc {

    private static final long serialVersionUID = 1L;

    private String displayFormatString;
    private String mask;

    public DateTimeColumnDesc(String key, IDataEntityProperty fieldProp, IDataEntityProperty srcFieldProp) {
        super(key, fieldProp, srcFieldProp);
    }

    public void setDisplayFormatString(String displayFormatString) {
        this.displayFormatString = displayFormatString;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    protected String defaultPattern() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    @Override
    public Object getValue(DynamicObject dataEntity) {
        Object v = super.getValue(dataEntity);
        if (!(v instanceof Date)) {
            return v;
        }
        String pattern = mask != null && !mask.isEmpty() ? mask
                : displayFormatString != null && !displayFormatString.isEmpty() ? displayFormatString
                : defaultPattern();
        return new SimpleDateFormat(pattern).format((Date) v);
    }
}
