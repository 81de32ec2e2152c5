// Stand-in for the platform's class AbstractFormPlugin.
package kd.bos.form.plugin;

public class AbstractFormPlugin {
}
