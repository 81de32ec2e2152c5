// Stand-in for the platform's class FilterBuilder.
package kd.bos.entity.filter;

public class FilterBuilder {
}
