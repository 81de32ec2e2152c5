// Stand-in for the platform's class ResultSetHandler.
package kd.bos.db;

public class ResultSetHandler<T> {
}
