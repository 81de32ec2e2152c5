// Stand-in for the platform's class Row.
package kd.bos.algo;

import java.io.Serializable;
import java.util.Arrays;

/** One row of a {@link DataSet}: values by index or by field name (case-insensitive). */
public class Row implements Serializable {

    private static final long serialVersionUID = 1L;

    private final RowMeta rowMeta;
    private final Object[] values;

    public Row(RowMeta rowMeta, Object[] values) {
        this.rowMeta = rowMeta;
        this.values = values;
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

    private int indexOf(String field) {
        int i = rowMeta.getFieldIndex(field);
        if (i < 0) {
            throw new AlgoException("Field not found: " + field);
        }
        return i;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
