// Stand-in for the platform's class QueryResult.
package kd.bos.entity.list;

public class QueryResult {
}
