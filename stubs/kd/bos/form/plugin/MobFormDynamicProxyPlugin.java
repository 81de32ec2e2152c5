// Stand-in for the platform's class MobFormDynamicProxyPlugin.
package kd.bos.form.plugin;

/**
 * The dynamic plug-in proxy of a mobile form.
 *
 * @param <T> the plug-in interface the dynamic plug-ins implement
 */
public class MobFormDynamicProxyPlugin<T extends IFormPlugin> extends FormDynamicProxyPlugin<T> implements IMobFormPlugin {
}
