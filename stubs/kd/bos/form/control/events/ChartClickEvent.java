// Stand-in for the platform's class ChartClickEvent.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Raised when a point of a chart is clicked: its series, name and value.
 */
public class ChartClickEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String seriesName;
    private final String name;
    private final Object value;

    public ChartClickEvent(Object source, String seriesName, String name, Object value) {
        super(source);
        this.seriesName = seriesName;
        this.name = name;
        this.value = value;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
