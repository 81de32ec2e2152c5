// Stand-in for the platform's class TypeChange.
package kd.bos.entity.filter;

public class TypeChange {
}
