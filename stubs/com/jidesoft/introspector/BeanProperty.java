// Stand-in for JIDE Grids' BeanProperty (commercial, not on Maven Central): a property-table row that
// reads and writes one JavaBean property of an instance through its getter and setter.
package com.jidesoft.introspector;

import com.jidesoft.grid.Property;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BeanProperty extends Property {
    protected PropertyDescriptor _propertyDescriptor;
    private Object instance;

    public BeanProperty(PropertyDescriptor propertyDescriptor) {
        super(propertyDescriptor.getName(), propertyDescriptor.getShortDescription(), propertyDescriptor.getPropertyType(),
                (String)propertyDescriptor.getValue("category"));
        _propertyDescriptor = propertyDescriptor;
        setDisplayName(propertyDescriptor.getDisplayName());
        setEditable(propertyDescriptor.getWriteMethod() != null);
    }

    /** A property known by name only; its getter and setter are looked up on the instance's class. */
    public BeanProperty(String name, Class<?> type) {
        super(name, null, type, null);
    }

    public Object getInstance() {
        return instance;
    }

    public void setInstance(Object instance) {
        this.instance = instance;
    }

    private PropertyDescriptor descriptor() {
        if (_propertyDescriptor == null && instance != null) {
            try {
                for (PropertyDescriptor pd : Introspector.getBeanInfo(instance.getClass()).getPropertyDescriptors()) {
                    if (pd.getName().equals(getName())) {
                        _propertyDescriptor = pd;
                        setEditable(pd.getWriteMethod() != null);
                        break;
                    }
                }
            } catch (IntrospectionException e) {
                throw new IllegalStateException(e);
            }
        }
        return _propertyDescriptor;
    }

    @Override
    public Object getValue() {
        PropertyDescriptor pd = descriptor();
        Method getter = pd != null ? pd.getReadMethod() : null;
        if (instance == null || getter == null) {
            return null;
        }
        return invoke(getter);
    }

    @Override
    public void setValue(Object value) {
        PropertyDescriptor pd = descriptor();
        Method setter = pd != null ? pd.getWriteMethod() : null;
        if (instance == null || setter == null) {
            throw new IllegalStateException("property " + getName() + " cannot be written");
        }
        invoke(setter, value);
    }

    private Object invoke(Method method, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(instance, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
