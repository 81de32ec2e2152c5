// Stand-in for the platform's class ReportColumn.
package kd.bos.entity.report;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.NumberFormatProvider;
import kd.bos.entity.property.BasedataProp;

/** A leaf report column bound to one field of the report rows. */
public class ReportColumn extends AbstractReportColumn {

    private static final long serialVersionUID = 1L;

    private String fieldKey;
    private String fieldType;
    private LocaleString width;
    private int scale = -1;
    private boolean hide;
    private boolean freeze;
    private boolean hyperlink;
    private boolean picture;
    private boolean desensitized;
    private boolean refOrg;
    private String orgFuncs;
    private String currencyField;
    private String measureUnitField;
    private String dateIndex;
    private String refBasedataProp;
    private String displayProp;
    private String entityId;
    private transient DynamicProperty fieldProperty;
    private ColumnStyle style;

    @SimplePropertyAttribute(name = "FieldKey")
    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    @SimplePropertyAttribute(name = "FieldType")
    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    @SimplePropertyAttribute(name = "Width")
    public LocaleString getWidth() {
        return width;
    }

    public void setWidth(LocaleString width) {
        this.width = width;
    }

    /** Decimal places of a number column; -1 when not fixed. */
    @SimplePropertyAttribute(name = "Scale")
    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    @SimplePropertyAttribute(name = "Hide")
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    @SimplePropertyAttribute(name = "Freeze")
    public boolean isFreeze() {
        return freeze;
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    @SimplePropertyAttribute(name = "Hyperlink")
    public boolean isHyperlink() {
        return hyperlink;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    @SimplePropertyAttribute(name = "Picture")
    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public boolean isDesensitized() {
        return desensitized;
    }

    public void setDesensitized(boolean desensitized) {
        this.desensitized = desensitized;
    }

    @SimplePropertyAttribute(name = "RefOrg")
    public boolean isRefOrg() {
        return refOrg;
    }

    public void setRefOrg(boolean refOrg) {
        this.refOrg = refOrg;
    }

    @SimplePropertyAttribute(name = "OrgFuncs")
    public String getOrgFuncs() {
        return orgFuncs;
    }

    public void setOrgFuncs(String orgFuncs) {
        this.orgFuncs = orgFuncs;
    }

    @SimplePropertyAttribute(name = "CurrencyField")
    public String getCurrencyField() {
        return currencyField;
    }

    public void setCurrencyField(String currencyField) {
        this.currencyField = currencyField;
    }

    @SimplePropertyAttribute(name = "MeasureUnitField")
    public String getMeasureUnitField() {
        return measureUnitField;
    }

    public void setMeasureUnitField(String measureUnitField) {
        this.measureUnitField = measureUnitField;
    }

    /** The row property the value is read from when it differs from the field key. */
    @SimplePropertyAttribute(name = "DateIndex")
    public String getDateIndex() {
        return dateIndex;
    }

    public void setDateIndex(String dateIndex) {
        this.dateIndex = dateIndex;
    }

    @SimplePropertyAttribute(name = "RefBasedataProp")
    public String getRefBasedataProp() {
        return refBasedataProp;
    }

    public void setRefBasedataProp(String refBasedataProp) {
        this.refBasedataProp = refBasedataProp;
    }

    @SimplePropertyAttribute(name = "DisplayProp")
    public String getDisplayProp() {
        return displayProp;
    }

    public void setDisplayProp(String displayProp) {
        this.displayProp = displayProp;
    }

    /** The base data entity a basedata column refers to. */
    @SimplePropertyAttribute(name = "EntityId")
    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /** The runtime property of the column's field; null when none was given. */
    public DynamicProperty getFieldProperty() {
        return fieldProperty;
    }

    public void setFieldProperty(DynamicProperty fieldProperty) {
        this.fieldProperty = fieldProperty;
    }

    public ColumnStyle getStyle() {
        return style;
    }

    public void setStyle(ColumnStyle style) {
        this.style = style;
    }

    @Override
    public Map<String, Object> createColumn() {
        Map<String, Object> col = super.createColumn();
        col.put("dataIndex", fieldKey == null ? null : fieldKey.replace(".", "_"));
        col.put("type", fieldType);
        if (width != null) {
            col.put("width", width);
        }
        if (scale >= 0) {
            col.put("scale", scale);
        }
        if (hide) {
            col.put("hidden", true);
        }
        if (freeze) {
            col.put("lock", true);
        }
        if (hyperlink) {
            col.put("hyperlink", true);
        }
        if (style != null) {
            col.put("style", style);
        }
        return col;
    }

    /**
     * The cell value of this column in the row: the row's value under the data index (or field
     * key), with numbers rounded to the column's scale (an "amount" column's to the precision of
     * the row's currency under the currency field) and a referenced record shown by its display
     * property; a numeric zero is shown empty when the format the column was handed does not
     * show zeros.
     */
    public Object getValue(DynamicObject dr, NumberFormatProvider numberFormatProvider) {
        String key = dateIndex == null ? fieldKey : dateIndex;
        if (dr == null || key == null || !dr.containsProperty(key)) {
            return null;
        }
        Object value = dr.get(key);
        if (value instanceof Number && new BigDecimal(value.toString()).signum() == 0
                && getUserFormat() != null && !getUserFormat().getNumberFormat().isShowZero()) {
            return "";
        }
        if (value instanceof DynamicObject) {
            return displayValue((DynamicObject) value);
        }
        if (value instanceof BigDecimal && "amount".equals(fieldType) && currencyField != null
                && dr.containsProperty(currencyField) && dr.get(currencyField) instanceof DynamicObject) {
            return ((BigDecimal) value).setScale(((DynamicObject) dr.get(currencyField)).getInt("amtprecision"), RoundingMode.HALF_UP);
        }
        if (value instanceof BigDecimal && scale >= 0) {
            return ((BigDecimal) value).setScale(scale, RoundingMode.HALF_UP);
        }
        return value;
    }

    /** The referenced record's display property (the field property's, else "name"); its id when it has none. */
    private Object displayValue(DynamicObject record) {
        String display = fieldProperty instanceof BasedataProp ? ((BasedataProp) fieldProperty).getDisplayProp() : displayProp;
        display = display == null ? "name" : display;
        return record.containsProperty(display) ? record.get(display) : record.getPkValue();
    }

    /** The number format provider for the given rows and columns. */
    public static NumberFormatProvider initNumberFormatProvider(DynamicObjectCollection data, List<ReportColumn> cols) {
        return new NumberFormatProvider();
    }
}
