// Stand-in for the platform's class QueryEntityType.
package kd.bos.entity;

public class QueryEntityType {
}
