// Stand-in for the platform's class FilterCondition.
package kd.bos.entity.filter;

public class FilterCondition {
}
