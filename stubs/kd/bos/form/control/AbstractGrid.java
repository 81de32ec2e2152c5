// Stand-in for the platform's class AbstractGrid.
package kd.bos.form.control;

public class AbstractGrid {
}
