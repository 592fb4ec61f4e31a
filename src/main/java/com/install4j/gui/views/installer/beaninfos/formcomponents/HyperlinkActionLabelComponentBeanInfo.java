/*
 * Describes the hyperlink action label. The constructor files it under action components, adds the
 * hyperlinkText descriptor, then adds the action properties. Validation requires non-empty link
 * text on top of the superclass checks.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.HyperlinkActionLabelComponent;

@InheritedBeanInfo
public class HyperlinkActionLabelComponentBeanInfo extends ActionComponentBeanInfo {
    private static final Class<HyperlinkActionLabelComponent> COMPONENT_CLASS = HyperlinkActionLabelComponent.class;
    private static final String HYPERLINK_TEXT_PROPERTY = "hyperlinkText";

    public HyperlinkActionLabelComponentBeanInfo() {
        super("Hyperlink action label",
                "A label that displays a hyperlink. When the user clicks on the hyperlink, an action script is executed",
                FormComponentCategories.ACTION_COMPONENTS, null, COMPONENT_CLASS);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(HYPERLINK_TEXT_PROPERTY, getBeanClass(), "Hyperlink text",
                "The text that is displayed on the hyperlink label."));
        // Called after the hyperlink text descriptor has been added.
        addActionProperties();
    }

    /**
     * Returns pd unchanged, so descriptors passed through this hook get no category.
     */
    @Override
    protected Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor pd) {
        // No category
        return pd;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Superclass checks run first; the first failure stops validation before the text check.
        super.validateBean(bean);
        checkNotEmpty(HYPERLINK_TEXT_PROPERTY, bean);
    }

}
