// Stand-in for the platform's class CitySortUtil.
package kd.bos.form.field;

public class CitySortUtil {
}
