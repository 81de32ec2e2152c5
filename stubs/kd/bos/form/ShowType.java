// Stand-in for the platform's class ShowType.
package kd.bos.form;

public class ShowType {
}
