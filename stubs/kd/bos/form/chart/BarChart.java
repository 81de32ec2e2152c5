// Stand-in for the platform's class BarChart.
package kd.bos.form.chart;

/**
 * A chart of horizontal bars: values on the X axis, categories on the Y axis.
 */
public class BarChart extends Chart {

    public Axis createXAxis(String name) {
        return addXAxis(new Axis(name, AxisType.value));
    }

    public Axis createYAxis(String name, String[] categorys) {
        Axis axis = new Axis(name, AxisType.category);
        axis.setCategorys(categorys);
        return addYAxis(axis);
    }

    public BarSeries createSeries(String name) {
        return addSeries(new BarSeries(name));
    }
}
