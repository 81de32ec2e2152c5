// Stand-in for the platform's class OrderByField.
package kd.bos.entity.filter;

public class OrderByField {
}
