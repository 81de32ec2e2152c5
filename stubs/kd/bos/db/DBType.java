// Stand-in for the platform's class DBType.
package kd.bos.db;

/** Database kinds. The stand-in's database is {@link #H2}. */
public enum DBType {
    MySQL, PostgreSQL, Oracle, MSSQL, H2
}
