// Stand-in for the platform's class PieSeries.
package kd.bos.form.chart;

public class PieSeries {
}
