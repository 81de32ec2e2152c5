// Stand-in for the platform's class FilterKeyValue.
package kd.bos.entity.filter;

public class FilterKeyValue {
}
