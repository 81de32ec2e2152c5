// Stand-in for the platform's class FilterGrid.
package kd.bos.form.control;

public class FilterGrid {
}
