// Stand-in for the platform's class CompareType.
package kd.bos.entity.filter;

public class CompareType {
}
