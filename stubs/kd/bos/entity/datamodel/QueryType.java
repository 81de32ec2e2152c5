// Stand-in for the platform's enum QueryType.
package kd.bos.entity.datamodel;

/** How a list query runs: through the ORM, or as plain SQL. */
public enum QueryType {
    Default,
    SqlQuery
}
