// Stand-in for the platform's class SqlParameter.
package kd.bos.db;

public class SqlParameter {
}
