// Stand-in for the platform's class TypesContainer.
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Finds classes by name and creates instances of them with their no-argument constructor. */
public class TypesContainer {

    private static final Map<String, Class<?>> TYPES = new ConcurrentHashMap<>();

    private TypesContainer() {
    }

    /** The class of the given name, loaded and remembered on first use. */
    public static Class<?> getOrRegister(String className) {
        Class<?> type = TYPES.get(className);
        if (type == null) {
            try {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                type = Class.forName(className, true, cl != null ? cl : TypesContainer.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("class not found: " + className, e);
            }
            TYPES.put(className, type);
        }
        return type;
    }

    /** A new instance of the class of the given name. */
    public static Object createInstance(String className) {
        return createInstance(getOrRegister(className));
    }

    public static <T> T createInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
