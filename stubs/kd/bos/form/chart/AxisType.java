// Stand-in for the platform's enum AxisType.
package kd.bos.form.chart;

/**
 * A category axis shows named categories; a value axis shows numbers.
 */
public enum AxisType {
    category,
    value
}
