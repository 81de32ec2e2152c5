// Stand-in for the platform's class PieChart.
package kd.bos.form.chart;

/**
 * A pie chart: one series of slices, no axes.
 */
public class PieChart extends Chart {

    public PieSeries createSeries(String name) {
        return addSeries(new PieSeries(name));
    }
}
