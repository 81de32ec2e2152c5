// Stand-in for the platform's class FormViewPluginProxy.
package kd.bos.form.plugin;

public class FormViewPluginProxy {
}
