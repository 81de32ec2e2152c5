// Stand-in for the platform's class PieSeries.
package kd.bos.form.chart;

import java.util.HashMap;
import java.util.Map;

/**
 * The slices of a pie: name and value pairs.
 */
public class PieSeries extends Series {

    public PieSeries(String name) {
        super(name);
    }

    public void addData(ItemValue item) {
        Map<String, Object> slice = new HashMap<>();
        slice.put("name", item.getName());
        slice.put("value", item.getValue());
        data.add(slice);
    }
}
