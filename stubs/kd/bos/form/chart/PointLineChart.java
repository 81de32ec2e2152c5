// Stand-in for the platform's class PointLineChart.
package kd.bos.form.chart;

public class PointLineChart {
}
