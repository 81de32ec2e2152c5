// Stand-in for the platform's class FilterObject.
package kd.bos.entity.filter;

public class FilterObject {
}
