// Stand-in for the platform's class Row.
package kd.bos.algo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

/** One row of a {@link DataSet}: values by index or by field name (case-insensitive). */
public class Row implements Serializable {

    private static final long serialVersionUID = 1L;

    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public Object get(int index) {
        return values[index];
    }

    public Object get(String field) {
        return values[indexOf(field)];
    }

    public String getString(int index) {
        Object v = get(index);
        return v == null ? null : v.toString();
    }

    public String getString(String field) {
        return getString(indexOf(field));
    }

    public Boolean getBoolean(int index) {
        Object v = get(index);
        if (v == null || v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        String s = v.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public Boolean getBoolean(String field) {
        return getBoolean(indexOf(field));
    }

    public Integer getInteger(String field) {
        Object v = get(field);
        return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
    }

    public Long getLong(String field) {
        Object v = get(field);
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
    }

    public BigDecimal getBigDecimal(String field) {
        Object v = get(field);
        return v == null || v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }

    public Date getDate(String field) {
        return (Date) get(field);
    }

    private int indexOf(String field) {
        int i = rowMeta.getFieldIndex(field);
        if (i < 0) {
            throw new AlgoException("Field not found: " + field);
        }
        return i;
    }

    /** The values in field order (a copy). */
    public Object[] values() {
        return values.clone();
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
