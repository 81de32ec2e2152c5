// Stand-in for the platform's class ControlFilter.
package kd.bos.entity.filter;

public class ControlFilter {
}
