// Stand-in for the platform's class FormDynamicProxyPlugin.
package kd.bos.form.plugin;

public class FormDynamicProxyPlugin<T> {
}
