/*
 * A JIDE bean property that keeps the introspector that created it, so an editor can reach both
 * the owning BeanConfig and the raw property descriptor.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.properties.CategoryProperty;
import com.install4j.config.actions.BeanConfig;
import com.jidesoft.introspector.BeanProperty;

import java.beans.PropertyDescriptor;

public class ConfigBeanProperty extends BeanProperty {
    private final ConfigBeanIntrospector introspector;

    public ConfigBeanProperty(PropertyDescriptor pd, ConfigBeanIntrospector introspector) {
        super(pd);
        this.introspector = introspector;
    }

    public ConfigBeanProperty(String key, ConfigBeanIntrospector introspector, Class<?> type) {
        super(key, type);
        this.introspector = introspector;
    }

    public PropertyDescriptor getPropertyDescriptor() {
        return _propertyDescriptor;
    }

    public BeanConfig getBean() {
        return introspector.getBean();
    }

    @Override
    public int getLevel() {
        // Directly under a CategoryProperty it reports the same level as that category. Everywhere
        // else it uses the level the base class computes.
        return getParent() instanceof CategoryProperty ? getParent().getLevel() : super.getLevel();
    }
}
