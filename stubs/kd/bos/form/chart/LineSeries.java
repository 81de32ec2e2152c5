// Stand-in for the platform's class LineSeries.
package kd.bos.form.chart;

public class LineSeries {
}
