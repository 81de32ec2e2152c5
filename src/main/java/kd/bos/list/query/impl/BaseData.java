package kd.bos.list.query.impl;

import java.io.Serializable;

/**
 * A base data record as a lookup shows it: id, number and name.
 */
public class BaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Object id;

    private final String number;

    private final String name;

    public BaseData(Object id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public Object getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
