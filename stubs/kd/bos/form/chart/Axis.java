// Stand-in for the platform's class Axis.
package kd.bos.form.chart;

public class Axis {
}
