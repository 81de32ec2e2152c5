// Stand-in for the platform's class OrderByParameter.
package kd.bos.entity.filter;

public class OrderByParameter {
}
