// Stand-in for the platform's class DB.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.db.tx.TX;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;

/**
 * Runs SQL on the one in-memory H2 database (JDBC URL from the system property "kd.db.url",
 * default {@link #DEFAULT_URL}; H2's own mode accepts both "select top n" and "limit n").
 * On first use the classpath script named by "kd.db.schema" (default "schema.sql") is run when
 * present. Parameters bind by position; a {@link kd.bos.dataentity.SqlParameter} binds its value.
 * Inside a {@link TX} scope the statements share that scope's connection.
 */
public final class DB {

    public static final String DEFAULT_URL = "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1";

    private static final AtomicLong ID_SEQ = new AtomicLong(System.currentTimeMillis() * 1000L);
    private static volatile boolean initialized;

    private DB() {
    }

    /** A new connection to the database (schema loaded on the first call). */
    public static Connection openConnection() throws SQLException {
        Connection con = DriverManager.getConnection(System.getProperty("kd.db.url", DEFAULT_URL), "sa", "");
        if (!initialized) {
            synchronized (DB.class) {
                if (!initialized) {
                    runSchema(con);
                    initialized = true;
                }
            }
        }
        return con;
    }

    private static void runSchema(Connection con) throws SQLException {
        String name = System.getProperty("kd.db.schema", "schema.sql");
        try (InputStream in = DB.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                return;
            }
            String script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            try (Statement st = con.createStatement()) {
                for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
                    String s = sql.replaceAll("(?m)^\\s*--.*$", "").trim();
                    if (!s.isEmpty()) {
                        st.execute(s);
                    }
                }
            }
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }

    /**
     * The route is ignored and H2 is always returned in this stub, whereas the platform reports
     * the kind of database the route is configured to reach.
     */
    public static DBType getDBType(DBRoute route) {
        return DBType.H2;
    }

    /**
     * In this stub the id is a counter kept in this process and seeded from the clock in
     * milliseconds times 1000, so ids are distinct only within one process; the platform hands out
     * ids from its global id generator.
     */
    public static long genGlobalLongId() {
        return ID_SEQ.incrementAndGet();
    }

    /**
     * The route is ignored here and in every other statement method of this stub, because all
     * routes reach the one H2 database; the platform runs each statement on the database that the
     * route selects.
     */
    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        return run(sql, con -> {
            try (PreparedStatement ps = prepare(con, sql, params); ResultSet rs = ps.executeQuery()) {
                return handler.handle(rs);
            }
        });
    }

    /** The whole result read into an in-memory data set. */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return query(route, sql, params, DB::toDataSet);
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        return run(sql, con -> {
            try (PreparedStatement ps = prepare(con, sql, params)) {
                return ps.execute();
            }
        });
    }

    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, null);
    }

    public static int update(DBRoute route, String sql, Object[] params) {
        return run(sql, con -> {
            try (PreparedStatement ps = prepare(con, sql, params)) {
                return ps.executeUpdate();
            }
        });
    }

    public static int update(DBRoute route, String sql) {
        return update(route, sql, null);
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(sql, con -> {
            try (PreparedStatement ps = con.prepareStatement(sql)) {
                for (Object[] params : paramsList) {
                    bind(ps, params);
                    ps.addBatch();
                }
                return ps.executeBatch();
            }
        });
    }

    private interface SqlWork<T> {
        T apply(Connection con) throws Exception;
    }

    private static <T> T run(String sql, SqlWork<T> work) {
        Connection shared = TX.currentConnection();
        try {
            if (shared != null) {
                return work.apply(shared);
            }
            try (Connection con = openConnection()) {
                return work.apply(con);
            }
        } catch (KDException e) {
            throw e;
        } catch (Exception e) {
            throw new KDException(e, BosErrorCode.sQL, e.getMessage() + " [" + sql + "]");
        }
    }

    private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        bind(ps, params);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length; i++) {
            Object v = params[i];
            int dbType = 0;
            if (v instanceof kd.bos.dataentity.SqlParameter) {
                dbType = ((kd.bos.dataentity.SqlParameter) v).getDbType();
                v = ((kd.bos.dataentity.SqlParameter) v).getValue();
            }
            if (v instanceof Date && !(v instanceof java.sql.Date) && !(v instanceof Timestamp)
                    && !(v instanceof java.sql.Time)) {
                v = new Timestamp(((Date) v).getTime());
            }
            if (dbType != 0) {
                ps.setObject(i + 1, v, dbType);
            } else {
                ps.setObject(i + 1, v);
            }
        }
    }

    private static DataSet toDataSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        Field[] fields = new Field[n];
        for (int i = 0; i < n; i++) {
            fields[i] = new Field(md.getColumnLabel(i + 1));
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[n];
            for (int i = 0; i < n; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        return new DataSet(new RowMeta(fields), rows);
    }
}
