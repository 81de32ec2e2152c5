// Stand-in for the platform's class DataSet.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Rows held in memory with one read cursor: {@link #hasNext()} / {@link #next()} and the
 * iterator share it, so a data set is read once. {@link #copy()} gives a fresh one.
 */
public class DataSet implements Iterable<Row>, AutoCloseable {

    private final RowMeta rowMeta;
    private final List<Row> rows;
    private int cursor;
    private boolean closed;

    public DataSet(RowMeta rowMeta, List<Object[]> values) {
        this.rowMeta = rowMeta;
        this.rows = new ArrayList<>(values.size());
        for (Object[] v : values) {
            rows.add(new Row(rowMeta, v));
        }
    }

    private DataSet(RowMeta rowMeta, List<Row> rows, boolean unused) {
        this.rowMeta = rowMeta;
        this.rows = rows;
    }

    /** An empty data set with the given columns. */
    public static DataSet empty(String... fieldNames) {
        return new DataSet(RowMeta.of(fieldNames), Collections.emptyList());
    }

    public RowMeta getRowMeta() {
        return rowMeta;
    }

    public boolean hasNext() {
        checkOpen();
        return cursor < rows.size();
    }

    public Row next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return rows.get(cursor++);
    }

    @Override
    public Iterator<Row> iterator() {
        return new Iterator<Row>() {
            @Override
            public boolean hasNext() {
                return DataSet.this.hasNext();
            }

            @Override
            public Row next() {
                return DataSet.this.next();
            }
        };
    }

    /** A new data set over all rows, with its own cursor. */
    public DataSet copy() {
        checkOpen();
        return new DataSet(rowMeta, new ArrayList<>(rows), true);
    }

    /**
     * A new data set with the rows sorted by the given fields, each "name" or "name desc" /
     * "name asc". Nulls come first.
     */
    public DataSet orderBy(String[] fields) {
        checkOpen();
        Comparator<Row> cmp = (a, b) -> 0;
        for (String f : fields) {
            String[] parts = f.trim().split("\\s+");
            int index = rowMeta.getFieldIndex(parts[0]);
            if (index < 0) {
                throw new AlgoException("Field not found: " + parts[0]);
            }
            boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
            Comparator<Row> c = (a, b) -> compare(a.get(index), b.get(index));
            cmp = cmp.thenComparing(desc ? c.reversed() : c);
        }
        List<Row> sorted = new ArrayList<>(rows);
        sorted.sort(cmp);
        return new DataSet(rowMeta, sorted, true);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    private void checkOpen() {
        if (closed) {
            throw new AlgoException("DataSet is closed.");
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
