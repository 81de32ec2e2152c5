// Stand-in for the platform's class PointLineChart.
package kd.bos.form.chart;

/**
 * A chart of points joined by lines.
 */
public class PointLineChart extends Chart {

    public Axis createXAxis(String name, AxisType type) {
        return addXAxis(new Axis(name, type));
    }

    public Axis createYAxis(String name, AxisType type) {
        return addYAxis(new Axis(name, type));
    }

    public LineSeries createSeries(String name) {
        return addSeries(new LineSeries(name));
    }
}
