// Stand-in for the platform's class TX.
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

/**
 * Transaction scopes per thread. {@code requiresNew} opens a transaction on its own connection
 * that the statements of the scope share; {@code notSupported} runs them without one. Closing the
 * handle commits, or rolls back when marked.
 */
public final class TX {

    private static final ThreadLocal<Deque<TXHandle>> SCOPES = ThreadLocal.withInitial(ArrayDeque::new);

    private TX() {
    }

    public static TXHandle requiresNew() {
        return requiresNew(null);
    }

    public static TXHandle requiresNew(String tag) {
        try {
            Connection con = DB.openConnection();
            con.setAutoCommit(false);
            return push(new TXHandle(tag, con));
        } catch (SQLException e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage());
        }
    }

    public static TXHandle notSupported(String tag) {
        return push(new TXHandle(tag, null));
    }

    /** The connection of the innermost scope of this thread, or null outside a transaction. */
    public static Connection currentConnection() {
        TXHandle h = SCOPES.get().peek();
        return h == null ? null : h.getConnection();
    }

    private static TXHandle push(TXHandle h) {
        SCOPES.get().push(h);
        return h;
    }

    static void pop(TXHandle h) {
        SCOPES.get().remove(h);
    }
}
