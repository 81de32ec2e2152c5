// Stand-in for the platform's class FilterRow.
package kd.bos.entity.filter;

public class FilterRow {
}
