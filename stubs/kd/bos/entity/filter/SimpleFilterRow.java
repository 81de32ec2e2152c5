// Stand-in for the platform's class SimpleFilterRow.
package kd.bos.entity.filter;

public class SimpleFilterRow {
}
