// Stand-in for the platform's class AxisType.
package kd.bos.form.chart;

public class AxisType {
}
