/*
 * Describes a form component that has only a leading label and no central component. Everything
 * beyond its title, help text and "Labels and spacers" category comes from
 * LeadingLabelComponentBeanInfo.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.SimpleLeadingLabelComponent;

@InheritedBeanInfo
public class SimpleLeadingLabelComponentBeanInfo extends LeadingLabelComponentBeanInfo {
    public SimpleLeadingLabelComponentBeanInfo() {
        super("Leading label", "A form component that only has a leading label and no central component. This can also be used to create standalone help tooltips.", "Labels and spacers", null, SimpleLeadingLabelComponent.class);
    }
}
