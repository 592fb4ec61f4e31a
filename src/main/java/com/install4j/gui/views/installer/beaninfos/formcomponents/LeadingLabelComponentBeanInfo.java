package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.runtime.beans.formcomponents.LeadingLabelComponent;

/**
 * Base class for form components whose label leads the central component. The label and its icon
 * properties come from the parent classes.
 */
public abstract class LeadingLabelComponentBeanInfo extends AbstractLabelWithIconComponentBeanInfo {

    protected LeadingLabelComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends LeadingLabelComponent> beanClass) {
        super(name, displayName, description, tabIndex, beanClass);
    }

    protected LeadingLabelComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends LeadingLabelComponent> beanClass, Class beanCustomizerClass) {
        super(name, displayName, description, tabIndex, beanClass, beanCustomizerClass);
    }
}
