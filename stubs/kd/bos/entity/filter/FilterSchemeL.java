// Stand-in for the platform's class FilterSchemeL.
package kd.bos.entity.filter;

public class FilterSchemeL {
}
