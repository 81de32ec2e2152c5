package kd.bos.list.query;

/**
 * Chooses how lists query: through the ORM (the default) or by SQL, set for the whole system with
 * the system property "list.query.sql".
 */
public final class QueryFactory {

    private static final String SQL_QUERY_PROPERTY = "list.query.sql";

    private QueryFactory() {
    }

    /**
     * Whether every list queries by SQL.
     */
    public static boolean isSqlQuery() {
        return Boolean.parseBoolean(System.getProperty(SQL_QUERY_PROPERTY, "false"));
    }
}
