// Stand-in for the platform's class BarSeries.
package kd.bos.form.chart;

public class BarSeries {
}
