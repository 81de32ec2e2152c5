// Stand-in for the platform's class TXHandle.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

/** One transaction scope opened by {@link TX}; close it to end the scope. */
public class TXHandle implements AutoCloseable {

    private final String tag;
    private final Connection connection;
    private boolean rollback;
    private boolean closed;

    TXHandle(String tag, Connection connection) {
        this.tag = tag;
        this.connection = connection;
    }

    Connection getConnection() {
        return connection;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        TX.pop(this);
        if (connection == null) {
            return;
        }
        try (Connection con = connection) {
            if (rollback) {
                con.rollback();
            } else {
                con.commit();
            }
        } catch (SQLException e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }
}
