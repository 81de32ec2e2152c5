// Stand-in for the platform's class BarSeries.
package kd.bos.form.chart;

import java.util.Arrays;

/**
 * A series of bars.
 */
public class BarSeries extends Series {

    public BarSeries(String name) {
        super(name);
    }

    public void setData(Number[] values) {
        data.clear();
        data.addAll(Arrays.asList(values));
    }
}
