// Stand-in for the platform's class ControlTypes.
package kd.bos.form;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;

/**
 * JSON of runtime controls and the beans they hold. Each object is written with its type name
 * (the simple class name) and its annotated properties; reading finds the classes by those names
 * among the classes of the kd.bos packages (runtime classes before design-time kd.bos.metadata
 * ones when a name is taken twice).
 */
public final class ControlTypes {

    private static final String ROOT_PACKAGE = "kd/bos";
    private static volatile Map<String, List<String>> classIndex;

    private ControlTypes() {
    }

    public static String toJsonString(Object obj) {
        if (obj == null) {
            return null;
        }
        List<IDataEntityType> types = new ArrayList<>();
        types.add(OrmUtils.getDataEntityType(obj.getClass()));
        return new DcJsonSerializer(types).serializeToString(obj, null);
    }

    /** Reads a control written by toJsonString. */
    public static Object fromJsonString(String json) {
        return fromJsonStringToObj(json);
    }

    /** Reads any object written by toJsonString. */
    public static Object fromJsonStringToObj(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        Object parsed = SerializationUtils.fromJsonString(json, Object.class);
        Set<String> typeNames = new LinkedHashSet<>();
        collectTypeNames(parsed, typeNames);
        List<IDataEntityType> types = new ArrayList<>();
        for (String name : typeNames) {
            Class<?> type = findClass(name);
            if (type != null) {
                types.add(OrmUtils.getDataEntityType(type));
            }
        }
        return new DcJsonSerializer(types).deserializeFromString(json, null);
    }

    private static void collectTypeNames(Object json, Set<String> names) {
        if (json instanceof Map) {
            Object type = ((Map<?, ?>) json).get(DcJsonSerializer.TYPE_KEY);
            if (type != null) {
                names.add(type.toString());
            }
            for (Object value : ((Map<?, ?>) json).values()) {
                collectTypeNames(value, names);
            }
        } else if (json instanceof Collection) {
            for (Object value : (Collection<?>) json) {
                collectTypeNames(value, names);
            }
        }
    }

    private static Class<?> findClass(String simpleName) {
        List<String> candidates = getClassIndex().getOrDefault(simpleName, new ArrayList<>());
        String chosen = null;
        for (String candidate : candidates) {
            if (chosen == null || chosen.startsWith("kd.bos.metadata.") && !candidate.startsWith("kd.bos.metadata.")) {
                chosen = candidate;
            }
        }
        if (chosen == null) {
            return null;
        }
        try {
            return Class.forName(chosen, true, ControlTypes.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Map<String, List<String>> getClassIndex() {
        Map<String, List<String>> index = classIndex;
        if (index == null) {
            synchronized (ControlTypes.class) {
                if (classIndex == null) {
                    classIndex = buildClassIndex();
                }
                index = classIndex;
            }
        }
        return index;
    }

    /** Simple class name to the fully qualified names of the top-level classes under kd/bos. */
    private static Map<String, List<String>> buildClassIndex() {
        Map<String, List<String>> index = new HashMap<>();
        try {
            Enumeration<URL> roots = ControlTypes.class.getClassLoader().getResources(ROOT_PACKAGE);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path dir = Paths.get(root.toURI());
                    Path base = dir.getParent().getParent();
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(f -> f.toString().endsWith(".class"))
                                .forEach(f -> addClass(index, base.relativize(f).toString().replace(File.separatorChar, '/')));
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            if (name.startsWith(ROOT_PACKAGE + "/") && name.endsWith(".class")) {
                                addClass(index, name);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return index;
    }

    private static void addClass(Map<String, List<String>> index, String path) {
        String fqn = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        if (fqn.indexOf('$') >= 0) {
            return;
        }
        String simpleName = fqn.substring(fqn.lastIndexOf('.') + 1);
        index.computeIfAbsent(simpleName, k -> new ArrayList<>()).add(fqn);
    }
}
