// Stand-in for the platform's class ItemValue.
package kd.bos.form.chart;

public class ItemValue {
}
