// Stand-in for the platform's class SummaryResult.
package kd.bos.entity.list;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The total of one summed list field. */
public class SummaryResult {

    private String fieldName;
    private int summary = SummaryType.SUM.getValue();
    private Object value;
    private Object groupValue;
    private NumberPrecision numberPrecision = new NumberPrecision();

    public SummaryResult() {
    }

    public SummaryResult(String fieldName, Object value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** The {@link SummaryType} value. */
    public int getSummary() {
        return summary;
    }

    public void setSummary(int summary) {
        this.summary = summary;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The value of the field's control field (its currency, as shown) this total is of; null for all rows. */
    public Object getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(Object groupValue) {
        this.groupValue = groupValue;
    }

    public NumberPrecision getNumberPrecision() {
        return numberPrecision;
    }

    public void setNumberPrecision(NumberPrecision numberPrecision) {
        this.numberPrecision = numberPrecision;
    }

    /** The total as shown: at the precision's scale, trailing zeros stripped when asked. */
    @Override
    public String toString() {
        if (!(value instanceof Number)) {
            return value == null ? "" : value.toString();
        }
        BigDecimal total = new BigDecimal(value.toString());
        if (numberPrecision != null && numberPrecision.getScale() >= 0) {
            total = total.setScale(numberPrecision.getScale(), RoundingMode.HALF_UP);
        }
        if (numberPrecision != null && numberPrecision.isStripTrailingZeros()) {
            total = total.stripTrailingZeros();
        }
        return total.toPlainString();
    }
}
