// Stand-in for the platform's class Tuple.
package kd.bos.dataentity;

import java.io.Serializable;

/** A pair of values. */
public class Tuple<T, U> implements Serializable {

    private static final long serialVersionUID = 1L;

    public T item1;
    public U item2;

    public Tuple() {
    }

    public Tuple(T item1, U item2) {
        this.item1 = item1;
        this.item2 = item2;
    }

    @Override
    public String toString() {
        return "(" + item1 + ", " + item2 + ")";
    }
}
