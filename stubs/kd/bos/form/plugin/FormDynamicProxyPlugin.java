// Stand-in for the platform's class FormDynamicProxyPlugin.
package kd.bos.form.plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A plug-in standing for the dynamic (script) plug-ins of a form: each hook is handed on to
 * them.
 *
 * @param <T> the plug-in interface the dynamic plug-ins implement
 */
public class FormDynamicProxyPlugin<T extends IFormPlugin> extends AbstractFormPlugin {

    protected List<T> plugins = new ArrayList<>();

    public void addPlugin(T plugin) {
        plugins.add(plugin);
    }

    /** Hands the event, in order, to each dynamic plug-in whose class declares the named hook. */
    protected void invokePluginMethod(Object event, Consumer<T> action, String methodName) {
        for (T plugin : new ArrayList<>(plugins)) {
            if (declares(plugin.getClass(), methodName)) {
                action.accept(plugin);
            }
        }
    }

    private static boolean declares(Class<?> pluginClass, String methodName) {
        for (Class<?> c = pluginClass; c != null && c != Object.class && !FormViewPluginProxy.isPluginBase(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && !Modifier.isAbstract(method.getModifiers())) {
                    return true;
                }
            }
        }
        return false;
    }
}
