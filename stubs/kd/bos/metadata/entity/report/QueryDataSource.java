// Stand-in for the platform's class QueryDataSource.
package kd.bos.metadata.entity.report;

public class QueryDataSource {
}
