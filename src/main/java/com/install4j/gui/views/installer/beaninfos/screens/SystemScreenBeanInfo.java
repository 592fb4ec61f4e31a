/*
 * Base description for built-in screens; both constructors pass their arguments to ScreenBeanInfo
 * and then call registerFormComponentsInitializer.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ScreenBeanInfo;
import com.install4j.api.screens.Screen;
import com.install4j.config.actions.FormComponentUtil2;

public class SystemScreenBeanInfo extends ScreenBeanInfo {

    public static final String STYLE_NAME_BANNER = "Banner";

    public SystemScreenBeanInfo(String displayName, @Localized String description, String category, boolean unique, boolean defaultSelected, Integer sortKey, Class<? extends Screen> beanClass, Class customizer) {
        super(displayName, description, category, unique, defaultSelected, sortKey, beanClass, customizer);
        registerFormComponentsInitializer();
    }

    public SystemScreenBeanInfo(String displayName, @Localized String description, String category, boolean unique, boolean defaultSelected, Integer sortKey, Class<? extends Screen> beanClass) {
        super(displayName, description, category, unique, defaultSelected, sortKey, beanClass);
        registerFormComponentsInitializer();
    }

    private void registerFormComponentsInitializer() {
        // The instanceof check sees the runtime class, so a subclass that implements
        // FormComponentUtil2, such as SystemFormScreenBeanInfo, stores itself under
        // formComponentsInitializer in the bean descriptor; for other subclasses this method sets
        // nothing.
        if (this instanceof FormComponentUtil2){
            getBeanDescriptor().setValue("formComponentsInitializer", this);
        }
    }

}
