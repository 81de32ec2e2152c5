// Stand-in for the platform's class Axis.
package kd.bos.form.chart;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * An axis of a chart: its name, its type and, on a category axis, the categories.
 */
public class Axis {

    private final String name;
    private final AxisType type;
    private String[] categorys;

    public Axis(String name, AxisType type) {
        this.name = name;
        this.type = type;
    }

    public void setCategorys(String[] categorys) {
        this.categorys = categorys;
    }

    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("type", type.name());
        if (categorys != null) {
            map.put("data", Arrays.asList(categorys));
        }
        return map;
    }
}
