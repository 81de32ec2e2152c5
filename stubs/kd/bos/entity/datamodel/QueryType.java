// Stand-in for the platform's class QueryType.
package kd.bos.entity.datamodel;

public class QueryType {
}
