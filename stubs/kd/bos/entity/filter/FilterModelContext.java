// Stand-in for the platform's class FilterModelContext.
package kd.bos.entity.filter;

public class FilterModelContext {
}
