// Stand-in for the platform's class FilterScheme.
package kd.bos.entity.filter;

public class FilterScheme {
}
