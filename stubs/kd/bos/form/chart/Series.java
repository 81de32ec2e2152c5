// Stand-in for the platform's class Series.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One data series of a chart.
 */
public class Series {

    private final String name;
    protected final List<Object> data = new ArrayList<>();

    public Series(String name) {
        this.name = name;
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("data", new ArrayList<>(data));
        return map;
    }
}
