/*
 * Thin base class for built-in form component bean infos. Each of its three constructors forwards
 * its arguments unchanged to the matching FormComponentBeanInfo constructor. The variants differ
 * only in whether a customizer class and a defaultAdded flag are supplied. The width is a nullable
 * Integer.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.FormComponentBeanInfo;
import com.install4j.api.formcomponents.FormComponent;

public class SystemFormComponentBeanInfo extends FormComponentBeanInfo {

    public SystemFormComponentBeanInfo(String title, @Localized String description, String category, Integer width, Class<? extends FormComponent> componentClass, Class customizerClass) {
        super(title, description, category, width, componentClass, customizerClass);
    }

    public SystemFormComponentBeanInfo(String title, @Localized String description, String category, Integer width, Class<? extends FormComponent> componentClass) {
        super(title, description, category, width, componentClass);
    }

    public SystemFormComponentBeanInfo(String title, @Localized String description, String category, boolean defaultAdded, Integer width, Class<? extends FormComponent> componentClass, Class customizerClass) {
        super(title, description, category, defaultAdded, width, componentClass, customizerClass);
    }
}
