/*
 * Describes the button form component to the editor. The constructor registers its name, help
 * text, group and runtime class, then adds the shared button properties and the action properties.
 * Validation runs the inherited checks and then the shared button checks. The component is marked
 * as focusable, and its main properties are placed in the button category.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.formcomponents.ButtonComponent;

@InheritedBeanInfo
public class ButtonComponentBeanInfo extends ActionComponentBeanInfo {
    private final static Class<ButtonComponent> componentClass = ButtonComponent.class;

    public ButtonComponentBeanInfo() {
        super("Button", "A standard button with an optional leading label. When the user clicks on the button, " +
                "an action script is executed.", "Action components", null, componentClass);

        // Button properties are registered before the action properties, which fixes the order in
        // which the two groups are added.
        FormComponentUtil.addCommonButtonProperties(this);
        addActionProperties();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // The inherited checks run first, so a failure there is thrown before the button-specific
        // checks are reached.
        FormComponentUtil.validateCommonButtonProperties(bean, this);
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    protected Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor descriptor) {
        return PropertyCategories.buttonCategory(descriptor);
    }
}
