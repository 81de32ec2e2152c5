// Stand-in for the platform's class Control.
package kd.bos.form.control;

public class Control {
}
