// Stand-in for the platform's class DateTimeProp.
package kd.bos.entity.property;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.list.column.DateTimeColumnDesc;

/** A date and time field. */
public class DateTimeProp extends FieldProp {

    private boolean useRegion;
    private int regionType;
    private String displayFormatString;
    private String mask;

    public DateTimeProp() {
        setPropertyType(Date.class);
        setDbType(java.sql.Types.TIMESTAMP);
        setFilterControlType("date");
        setClientType("datetime");
    }

    /** True when the filter offers a range (from – to) for the field. */
    public boolean isUseRegion() {
        return useRegion;
    }

    public void setUseRegion(boolean useRegion) {
        this.useRegion = useRegion;
    }

    /** The kind of range: 1 means a range of dates (no time). */
    public int getRegionType() {
        return regionType;
    }

    public void setRegionType(int regionType) {
        this.regionType = regionType;
    }

    public String getDisplayFormatString() {
        return displayFormatString;
    }

    public void setDisplayFormatString(String displayFormatString) {
        this.displayFormatString = displayFormatString;
    }

    /** The display pattern; a date-time pattern unless set. */
    public String getMask() {
        return mask != null ? mask : defaultMask();
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    protected String defaultMask() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    /** The date as text in the field's pattern ("" for null). */
    public String format(Object dataEntity, Date date) {
        return date == null ? "" : new SimpleDateFormat(getMask()).format(date);
    }

    /** The text in the field's pattern as a date (null for blank text). */
    public Date parse(Object dataEntity, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(getMask()).parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date in pattern " + getMask() + ": " + text, e);
        }
    }

    @Override
    public AbstractColumnDesc getListColumnDesc(ListField listField) {
        return new DateTimeColumnDesc(listField.getListFieldKey(), this, this);
    }
}
