/*
 * Base bean info for groups whose children are form components. It fixes the child kind and gives
 * subclasses a helper that files property descriptors under one Layout category.
 */
package com.install4j.gui.views.installer.beaninfos.groups;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.config.actions.ItemKind;
import com.install4j.runtime.beans.groups.FormComponentGroup;

/**
 * Base for groups of form components on a form screen.
 */
public abstract class FormComponentGroupBeanInfo extends GroupBeanInfo {
    private static final String LAYOUT_CATEGORY = "Layout";

    protected FormComponentGroupBeanInfo(String name, @Localized String description, Class<? extends FormComponentGroup> beanClass) {
        super(name, description, beanClass, ItemKind.FORM_COMPONENT);
    }

    /**
     * Sets the category on the given descriptor and returns that same descriptor, so the call can
     * wrap a descriptor where it is created.
     */
    protected Install4JPropertyDescriptor categoryLayout(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(LAYOUT_CATEGORY);
        return descriptor;
    }
}
