// Stand-in for the platform's class GridConfigRenderUtils.
package kd.bos.form.gridconfig;

public class GridConfigRenderUtils {
}
