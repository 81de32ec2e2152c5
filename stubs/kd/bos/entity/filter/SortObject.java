// Stand-in for the platform's class SortObject.
package kd.bos.entity.filter;

public class SortObject {
}
