// Stand-in for the platform's class LineSeries.
package kd.bos.form.chart;

import java.util.Arrays;

/**
 * A series of points joined by a line.
 */
public class LineSeries extends Series {

    public LineSeries(String name) {
        super(name);
    }

    public void setData(Number[] values) {
        data.clear();
        data.addAll(Arrays.asList(values));
    }
}
