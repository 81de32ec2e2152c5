// Stand-in for the platform's class Field.
package kd.bos.algo;

import java.io.Serializable;

/** One column of a {@link DataSet}: its name. */
public class Field implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
