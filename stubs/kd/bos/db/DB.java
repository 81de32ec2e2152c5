// Stand-in for the platform's class DB.
package kd.bos.db;

public class DB {
}
