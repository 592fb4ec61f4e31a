/*
 * Describes the invisible vertical spacer form component, which has a single height property
 * measured in pixels. It extends SystemFormComponentBeanInfo directly, so it carries none of the
 * leading-label properties.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.SpacerComponent;

@InheritedBeanInfo
public class SpacerComponentBeanInfo extends SystemFormComponentBeanInfo {

    private static final String heightProperty = "height";

    public SpacerComponentBeanInfo() {
        super("Vertical spacer", "An invisible vertical spacer of configurable height.", "Labels and spacers", null, SpacerComponent.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(heightProperty, getBeanClass(), "Spacer height", "The height of the spacer in pixels. The spacer itself is invisible."));
    }

}
