/*
 * Describes the horizontal separator form component. It reuses the label and icon properties of
 * its base class and adds two flags that control how the separator label is drawn. Both new
 * descriptors go through the inherited categoryLabel helper and are then registered with
 * addPropertyDescriptor.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.SeparatorComponent;

@InheritedBeanInfo
public class SeparatorComponentBeanInfo extends AbstractLabelWithIconComponentBeanInfo {

    private static final String specialTitleFontProperty = "specialTitleFont";
    private static final String enabledTitleTextProperty = "enabledTitleText";

    public SeparatorComponentBeanInfo() {
        super("Horizontal separator", "A horizontal separator with an optional label.", "Labels and spacers", null, SeparatorComponent.class);
        // According to its help text, specialTitleFont overrides every other font setting of the
        // label. categoryLabel receives null as its second argument here and again on the next
        // descriptor.
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(specialTitleFontProperty, getBeanClass(), "Use special title font", "If selected, a special font and color are used for the separator label. The actual font depends on the look and feel. This setting overrides all other font settings for the label."), null));
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(enabledTitleTextProperty, getBeanClass(), "Show enabled text", "If selected, the title text is shown like for an enabled title, otherwise the title text is shown like for a disabled label."), null));
    }
}
