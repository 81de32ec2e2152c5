// Stand-in for the platform's class SqlParameter.
package kd.bos.db;

/** A SQL parameter: name (":FID"), java.sql.Types code and value. Bound by position. */
public class SqlParameter extends kd.bos.dataentity.SqlParameter {

    private static final long serialVersionUID = 1L;

    public SqlParameter(String name, int dbType, Object value) {
        super(name, dbType, value);
    }
}
