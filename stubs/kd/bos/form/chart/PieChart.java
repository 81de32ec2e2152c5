// Stand-in for the platform's class PieChart.
package kd.bos.form.chart;

public class PieChart {
}
