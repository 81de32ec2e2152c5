// Stand-in for the platform's enum SortType.
package kd.bos.entity.filter;

public enum SortType {
}
