/*
 * Base class for system screens whose form content the subclass builds. Because it implements
 * FormComponentUtil2, SystemScreenBeanInfo's constructor registers each instance as the
 * formComponentsInitializer. Both constructors forward to the matching superclass constructor, one
 * with a customizer class and one without.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.screens.Screen;
import com.install4j.config.actions.FormComponentUtil2;

public abstract class SystemFormScreenBeanInfo extends SystemScreenBeanInfo implements FormComponentUtil2 {

    protected SystemFormScreenBeanInfo(String displayName, @Localized String description, String category, boolean unique, boolean defaultSelected, Integer sortKey, Class<? extends Screen> beanClass, Class customizer) {
        super(displayName, description, category, unique, defaultSelected, sortKey, beanClass, customizer);
    }

    protected SystemFormScreenBeanInfo(String displayName, @Localized String description, String category, boolean unique, boolean defaultSelected, Integer sortKey, Class<? extends Screen> beanClass) {
        super(displayName, description, category, unique, defaultSelected, sortKey, beanClass);
    }

}
