// Stand-in for JIDE Grids' BeanIntrospector (commercial, not on Maven Central): makes the
// property-table rows (BeanProperty) for the visible properties that a BeanInfo describes.
package com.jidesoft.introspector;

import com.jidesoft.grid.Property;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

public class BeanIntrospector {
    private final Class<?> beanClass;
    private final BeanInfo beanInfo;

    public BeanIntrospector(Class<?> beanClass, BeanInfo beanInfo) {
        this.beanClass = beanClass;
        this.beanInfo = beanInfo;
    }

    public Class<?> getBeanClass() {
        return beanClass;
    }

    public BeanInfo getBeanInfo() {
        return beanInfo;
    }

    /** One property per readable, non-hidden descriptor, bound to the bean. */
    public List<Property> createPropertyList(Object bean) {
        List<Property> properties = new ArrayList<>();
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            if (pd.isHidden() || pd.getReadMethod() == null || "class".equals(pd.getName())) {
                continue;
            }
            BeanProperty property = createBeanProperty(pd);
            property.setInstance(bean);
            properties.add(property);
        }
        return properties;
    }

    protected BeanProperty createBeanProperty(PropertyDescriptor propertyDescriptor) {
        return new BeanProperty(propertyDescriptor);
    }

    protected BeanProperty createBeanProperty(String key, Class<?> type) {
        return new BeanProperty(key, type);
    }
}
