// Stand-in for the platform's class FilterParameter.
package kd.bos.entity.filter;

public class FilterParameter {
}
