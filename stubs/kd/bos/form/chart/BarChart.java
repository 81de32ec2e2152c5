// Stand-in for the platform's class BarChart.
package kd.bos.form.chart;

public class BarChart {
}
