// Stand-in for the platform's class KDFormPlugin.
package kd.bos.form.plugin;

public class KDFormPlugin<T> {
}
