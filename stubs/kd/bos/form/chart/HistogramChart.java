// Stand-in for the platform's class HistogramChart.
package kd.bos.form.chart;

/**
 * A chart of vertical bars: categories on the X axis, values on the Y axis.
 */
public class HistogramChart extends Chart {

    public Axis createXAxis(String name, String[] categorys) {
        Axis axis = new Axis(name, AxisType.category);
        axis.setCategorys(categorys);
        return addXAxis(axis);
    }

    public Axis createYAxis(String name) {
        return addYAxis(new Axis(name, AxisType.value));
    }

    public BarSeries createSeries(String name) {
        return addSeries(new BarSeries(name));
    }
}
