// Stand-in for the platform's class ControlFilters.
package kd.bos.entity.filter;

public class ControlFilters {
}
