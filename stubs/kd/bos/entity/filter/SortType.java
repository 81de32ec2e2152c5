// Stand-in for the platform's enum SortType.
package kd.bos.entity.filter;

/** Sort order of a column. */
public enum SortType {
    NotOrder,
    ASC,
    DESC
}
