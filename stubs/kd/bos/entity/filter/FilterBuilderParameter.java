// Stand-in for the platform's class FilterBuilderParameter.
package kd.bos.entity.filter;

public class FilterBuilderParameter {
}
