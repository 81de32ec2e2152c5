// Stand-in for the platform's class DBType.
package kd.bos.db;

public class DBType {
}
