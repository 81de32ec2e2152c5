// Stand-in for the platform's class ItemValue.
package kd.bos.form.chart;

/**
 * A named value: one slice of a pie.
 */
public class ItemValue {

    private final String name;
    private final Number value;

    public ItemValue(String name, Number value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Number getValue() {
        return value;
    }
}
