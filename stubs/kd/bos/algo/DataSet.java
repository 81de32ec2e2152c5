// Stand-in for the platform's class DataSet.
package kd.bos.algo;

import java.util.ArrayList;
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
