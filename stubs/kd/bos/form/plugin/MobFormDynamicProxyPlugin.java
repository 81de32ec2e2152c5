// Stand-in for the platform's class MobFormDynamicProxyPlugin.
package kd.bos.form.plugin;

public class MobFormDynamicProxyPlugin<T> {
}
