// Stand-in for the platform's class ControlAp.
package kd.bos.metadata.form;

public class ControlAp<T> {
}
