package com.welneria.internal.util;

import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the named attributes that bean infos attach to their descriptors, and copies bean state.
 */
public class BeanUtils {

    private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<>();

    static {
        WRAPPERS.put(Boolean.TYPE, Boolean.class);
        WRAPPERS.put(Byte.TYPE, Byte.class);
        WRAPPERS.put(Character.TYPE, Character.class);
        WRAPPERS.put(Short.TYPE, Short.class);
        WRAPPERS.put(Integer.TYPE, Integer.class);
        WRAPPERS.put(Long.TYPE, Long.class);
        WRAPPERS.put(Float.TYPE, Float.class);
        WRAPPERS.put(Double.TYPE, Double.class);
    }

    private BeanUtils() {
    }

    /**
     * The attribute stored under the name, or the default value if there is no descriptor or the
     * descriptor has no such attribute. A primitive class such as Boolean.TYPE stands for its wrapper.
     *
     * @throws ClassCastException if the attribute is not of the given type
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAttribute(FeatureDescriptor descriptor, String name, T defaultValue, Class<T> type) {
        if (descriptor == null) {
            return defaultValue;
        }
        Object value = descriptor.getValue(name);
        if (value == null) {
            return defaultValue;
        }
        Class<?> effectiveType = type.isPrimitive() ? WRAPPERS.get(type) : type;
        return (T) effectiveType.cast(value);
    }

    public static String getStringAttribute(FeatureDescriptor descriptor, String name, String defaultValue) {
        return getAttribute(descriptor, name, defaultValue, String.class);
    }

    public static boolean getBooleanAttribute(FeatureDescriptor descriptor, String name, boolean defaultValue) {
        return getAttribute(descriptor, name, defaultValue, Boolean.class);
    }

    /**
     * The descriptor of the named property, or null if the bean info has no such property.
     */
    public static PropertyDescriptor getPropertyDescriptor(String propertyName, BeanInfo beanInfo) {
        if (propertyName == null || beanInfo == null) {
            return null;
        }
        PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
        if (descriptors != null) {
            for (PropertyDescriptor descriptor : descriptors) {
                if (propertyName.equals(descriptor.getName())) {
                    return descriptor;
                }
            }
        }
        return null;
    }

    /**
     * Copies every property that the source can read and the target can write with a matching type.
     * The two beans may be of different classes; properties that only one of them has are left alone.
     */
    public static void copyProperties(Object source, Object target) {
        if (source == null || target == null || source == target) {
            return;
        }
        try {
            BeanInfo sourceInfo = Introspector.getBeanInfo(source.getClass());
            BeanInfo targetInfo = Introspector.getBeanInfo(target.getClass());
            for (PropertyDescriptor targetProperty : targetInfo.getPropertyDescriptors()) {
                Method writeMethod = targetProperty.getWriteMethod();
                if (writeMethod == null) {
                    continue;
                }
                PropertyDescriptor sourceProperty = getPropertyDescriptor(targetProperty.getName(), sourceInfo);
                if (sourceProperty == null || sourceProperty.getReadMethod() == null) {
                    continue;
                }
                Class<?> targetType = targetProperty.getPropertyType();
                Class<?> sourceType = sourceProperty.getPropertyType();
                if (targetType == null || sourceType == null || !wrap(targetType).isAssignableFrom(wrap(sourceType))) {
                    continue;
                }
                Object value = sourceProperty.getReadMethod().invoke(source);
                if (value == null && targetType.isPrimitive()) {
                    continue;
                }
                writeMethod.invoke(target, value);
            }
        } catch (IntrospectionException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private static Class<?> wrap(Class<?> type) {
        return type.isPrimitive() ? WRAPPERS.get(type) : type;
    }
}
