// Stand-in for the platform's class FilterField.
package kd.bos.entity.filter;

public class FilterField {
}
