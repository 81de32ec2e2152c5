// Stand-in for the platform's class ThreeTuple.
package kd.bos.dataentity;

import java.io.Serializable;

/** A triple of values. */
public class ThreeTuple<T, U, V> implements Serializable {

    private static final long serialVersionUID = 1L;

    public T item1;
    public U item2;
    public V item3;

    public ThreeTuple() {
    }

    public ThreeTuple(T item1, U item2, V item3) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
    }

    @Override
    public String toString() {
        return "(" + item1 + ", " + item2 + ", " + item3 + ")";
    }
}
