// Stand-in for the platform's class DBRoute.
package kd.bos.db;

import java.io.Serializable;
import java.util.Objects;

/** A database route key. Every route reaches the one in-memory database of the stand-in. */
public class DBRoute implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final DBRoute basedata = new DBRoute("basedata");
    public static final DBRoute meta = new DBRoute("meta");

    private final String routeKey;

    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    public static DBRoute of(String routeKey) {
        return new DBRoute(routeKey);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DBRoute && Objects.equals(routeKey, ((DBRoute) o).routeKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(routeKey);
    }

    @Override
    public String toString() {
        return routeKey;
    }
}
