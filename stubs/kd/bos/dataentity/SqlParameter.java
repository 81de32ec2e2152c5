// Stand-in for the platform's class SqlParameter.
package kd.bos.dataentity;

import java.io.Serializable;

/** A named SQL parameter: name (":FID"), java.sql.Types code and value. */
public class SqlParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int dbType;
    private Object value;

    public SqlParameter() {
    }

    public SqlParameter(String name, int dbType, Object value) {
        this.name = name;
        this.dbType = dbType;
        this.value = value;
    }

    public int getDbType() {
        return dbType;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
