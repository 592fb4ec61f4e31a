/*
 * Adapts a BeanConfig to the JIDE bean introspector. The superclass gets the runtime class of the
 * bean that the config returns, together with the config's own bean info. Every property it
 * creates is a ConfigBeanProperty that points back to this introspector.
 */
package com.install4j.gui.views.installer.beanedit;

import com.install4j.config.actions.BeanConfig;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.BeanProperty;

import java.beans.PropertyDescriptor;

public class ConfigBeanIntrospector extends BeanIntrospector {
    private BeanConfig bean;

    public ConfigBeanIntrospector(BeanConfig bean) {
        // The type passed on is the class of the bean object, not BeanConfig itself.
        super(bean.getOrInstantiateBean().getClass(), bean.getBeanInfo());
        this.bean = bean;
    }

    public BeanConfig getBean() {
        return bean;
    }

    protected BeanProperty createBeanProperty(PropertyDescriptor propertyDescriptor) {
        return new ConfigBeanProperty(propertyDescriptor, this);
    }

    protected BeanProperty createBeanProperty(String key, Class<?> type) {
        return new ConfigBeanProperty(key, this, type);
    }
}
