// Stand-in for the platform's class HistogramChart.
package kd.bos.form.chart;

public class HistogramChart {
}
