// Stand-in for the platform's class FormViewPluginProxy.
package kd.bos.form.plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The plug-ins of a form in registration order, and the dispatch of engine events to them.
 */
public class FormViewPluginProxy {

    protected List<IFormPlugin> plugIns = new ArrayList<>();

    public List<IFormPlugin> getPlugIns() {
        return plugIns;
    }

    public void registerPlugIn(IFormPlugin plugIn) {
        plugIns.add(plugIn);
    }

    /**
     * Calls the consumer on every plug-in whose class overrides the named method (see
     * isNotOverride), in registration order.
     */
    public void invokeMethod(Consumer<IFormPlugin> consumer, String methodName, Class<?>... parameterTypes) {
        for (IFormPlugin plugIn : new ArrayList<>(plugIns)) {
            if (isNotOverride(plugIn.getClass(), methodName, parameterTypes)) {
                consumer.accept(plugIn);
            }
        }
    }

    /**
     * True when the plug-in class declares the method itself, or one of its superclasses does
     * below the platform's plug-in base classes (a kd.bos class named Abstract...).
     */
    public boolean isNotOverride(Class<?> pluginClass, String methodName, Class<?>... parameterTypes) {
        for (Class<?> c = pluginClass; c != null && c != Object.class && !isPluginBase(c); c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                if (!Modifier.isAbstract(method.getModifiers())) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        return false;
    }

    static boolean isPluginBase(Class<?> c) {
        return c.getName().startsWith("kd.bos.") && c.getSimpleName().startsWith("Abstract");
    }
}
