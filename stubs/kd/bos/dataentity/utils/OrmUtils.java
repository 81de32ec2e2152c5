// Stand-in for the platform's class OrmUtils.
package kd.bos.dataentity.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.clr.CollectionProperty;
import kd.bos.dataentity.metadata.clr.ComplexProperty;
import kd.bos.dataentity.metadata.clr.DataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityType;
import kd.bos.dataentity.metadata.clr.SimpleProperty;

/**
 * Describes Java bean classes as data entity types. The properties are the getters annotated
 * with Simple/Complex/CollectionPropertyAttribute (element name: the annotation's name, else the
 * capitalized bean property name); a class without any annotated getter contributes every
 * getter that has a setter. The ORM mapping of a stored bean: the table of its
 * DataEntityTypeAttribute (the type's alias), each property's column (SimplePropertyAttribute
 * alias, the property's alias) and primary key (isPrimaryKey; else the property named "id").
 */
public class OrmUtils {

    private static final Map<Class<?>, DataEntityType> TYPES = new ConcurrentHashMap<>();

    private OrmUtils() {
    }

    /** The type describing the class (named by its simple name), built once. */
    public static DataEntityType getDataEntityType(Class<?> type) {
        DataEntityType t = TYPES.get(type);
        if (t == null) {
            t = build(type);
            DataEntityType prev = TYPES.putIfAbsent(type, t);
            if (prev != null) {
                t = prev;
            }
        }
        return t;
    }

    private static DataEntityType build(Class<?> type) {
        DataEntityType t = new DataEntityType(type.getSimpleName());
        t.setBeanType(type);
        DataEntityTypeAttribute table = type.getAnnotation(DataEntityTypeAttribute.class);
        if (table != null && !table.tableName().isEmpty()) {
            t.setAlias(table.tableName());
        }
        List<Method> getters = new ArrayList<>();
        for (Method m : type.getMethods()) {
            if (isGetter(m)) {
                getters.add(m);
            }
        }
        getters.sort(Comparator.comparing(Method::getName));
        boolean anyAnnotated = false;
        boolean anyPk = false;
        for (Method m : getters) {
            if (hasAttribute(m)) {
                anyAnnotated = true;
            }
            SimplePropertyAttribute sa = find(m, SimplePropertyAttribute.class);
            anyPk |= sa != null && sa.isPrimaryKey();
        }
        for (Method getter : getters) {
            DataEntityProperty p = createProperty(type, getter, anyAnnotated, anyPk);
            if (p != null) {
                p.setParent(t);
                p.setOrdinal(t.getProperties().size());
                t.addProperty(p);
            }
        }
        return t;
    }

    private static DataEntityProperty createProperty(Class<?> type, Method getter, boolean onlyAnnotated,
            boolean annotatedPk) {
        SimplePropertyAttribute sa = find(getter, SimplePropertyAttribute.class);
        ComplexPropertyAttribute ca = find(getter, ComplexPropertyAttribute.class);
        CollectionPropertyAttribute la = find(getter, CollectionPropertyAttribute.class);
        if (onlyAnnotated && sa == null && ca == null && la == null) {
            return null;
        }
        String bean = beanName(getter);
        Method setter = findSetter(type, bean, getter.getReturnType());
        String attrName = sa != null ? sa.name() : ca != null ? ca.name() : la != null ? la.name() : "";
        String name = attrName.isEmpty() ? Character.toUpperCase(bean.charAt(0)) + bean.substring(1) : attrName;
        Class<?> rt = getter.getReturnType();
        if (la != null || (!onlyAnnotated && Collection.class.isAssignableFrom(rt))) {
            Class<?> item = la != null && la.collectionItemPropertyType() != Object.class
                    ? la.collectionItemPropertyType() : genericItem(getter);
            return new CollectionProperty(name, getter, setter, item);
        }
        if (setter == null && !onlyAnnotated) {
            return null;
        }
        if (ca != null) {
            return new ComplexProperty(name, getter, setter);
        }
        SimpleProperty p = new SimpleProperty(name, getter, setter);
        DefaultValueAttribute dv = find(getter, DefaultValueAttribute.class);
        if (dv != null) {
            p.setDefaultValue(dv.value());
        }
        if (sa != null && !sa.displayName().isEmpty()) {
            p.setDisplayName(new LocaleString(sa.displayName()));
        }
        if (sa != null && !sa.alias().isEmpty()) {
            p.setAlias(sa.alias());
        }
        p.setPrimaryKey(annotatedPk ? sa != null && sa.isPrimaryKey() : "id".equalsIgnoreCase(name));
        return p;
    }

    private static boolean isGetter(Method m) {
        if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) {
            return false;
        }
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) {
            return m.getReturnType() != void.class;
        }
        return n.startsWith("is") && n.length() > 2
                && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class);
    }

    private static String beanName(Method getter) {
        String n = getter.getName();
        String rest = n.startsWith("is") ? n.substring(2) : n.substring(3);
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static Method findSetter(Class<?> type, String bean, Class<?> valueType) {
        String n = "set" + Character.toUpperCase(bean.charAt(0)) + bean.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(n) && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].isAssignableFrom(valueType)) {
                return m;
            }
        }
        for (Method m : type.getMethods()) {
            if (m.getName().equals(n) && m.getParameterCount() == 1) {
                return m;
            }
        }
        return null;
    }

    private static Class<?> genericItem(Method getter) {
        Type g = getter.getGenericReturnType();
        if (g instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) g).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return Object.class;
    }

    private static boolean hasAttribute(Method m) {
        return find(m, SimplePropertyAttribute.class) != null
                || find(m, ComplexPropertyAttribute.class) != null
                || find(m, CollectionPropertyAttribute.class) != null;
    }

    /**
     * The annotation on the getter's most derived declaration: a getter overridden without the
     * attribute (a value computed at runtime, e.g. SchemeVoucherFilterColumn.getEntryEntity) is not
     * a property of the subclass.
     */
    private static <A extends Annotation> A find(Method m, Class<A> annotation) {
        return m.getAnnotation(annotation);
    }
}
