/*
 * Registers the dark mode switcher button as an action component and gives it a single property,
 * iconOnly. Its help text says that this property drops the button text and gives the button a
 * flat appearance with no border.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.DarkModeSwitcherComponent;

@InheritedBeanInfo
public class DarkModeSwitcherComponentBeanInfo extends SystemFormComponentBeanInfo {
    private static final String iconOnlyProperty = "iconOnly";

    public DarkModeSwitcherComponentBeanInfo() {
        super("Dark mode switcher", "A button that switches between dark and light mode. If the current look and feel does not support " +
                "switching between dark and light mode, the button is invisible.", "Action components", null, DarkModeSwitcherComponent.class);

        // No category is set on this descriptor before it is added.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(iconOnlyProperty, getBeanClass(), "Only show an icon",
                "Only show an icon and no text on the button. If selected, the button will have a flat appearance without any border."));
    }
}
