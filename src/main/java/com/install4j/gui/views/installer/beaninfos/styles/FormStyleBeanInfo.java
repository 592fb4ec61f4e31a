/*
 * Describes the form style bean to the editor through five properties: standalone, fill horizontal
 * space, fill vertical space and the two anchors. Each anchor is registered right after its fill
 * property, declared as that property's child, and given a visibility discriminator. The
 * discriminator shows the anchor only while the style's matching fill flag is off. The two anchors
 * carry the contexts "horizontal" and "vertical" respectively.
 */
package com.install4j.gui.views.installer.beaninfos.styles;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.styles.FormStyle;

@InheritedBeanInfo
public class FormStyleBeanInfo extends com.install4j.api.beaninfo.Install4JBeanInfo {
    /**
     * Property names are kept in constants because the anchor descriptors refer to the fill
     * properties again as their parents.
     */
    private static final String standalonePropertyName = "standalone";
    private static final String fillHorizontalPropertyName = "fillHorizontal";
    private static final String fillVerticalPropertyName = "fillVertical";
    private static final String horizontalAnchorPropertyName = "horizontalAnchor";
    private static final String verticalAnchorPropertyName = "verticalAnchor";

    public FormStyleBeanInfo() {
        super("Form style", "A freely configurable style that uses form components to set up a layout around the screen content", null, true, false, null, FormStyle.class, null);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(standalonePropertyName, getBeanClass(),
                "Standalone style",
                "If selected, the style can be selected for installer applications, screen groups and screens. If a style is not standalone, it can only be used in other styles."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(fillHorizontalPropertyName, getBeanClass(),
                "Fill horizontal space",
                "If selected, all available horizontal space is filled by this style. " +
                        "This setting is also used when it is nested in another style by a \"Nested style\" form component."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(horizontalAnchorPropertyName, getBeanClass(),
                "Horizontal anchor",
                "If \"Fill horizontal space\" is not selected, the style can be placed at different locations in the available space.").
                setParentProperty(fillHorizontalPropertyName).
                setVisibilityDiscriminator((bean, value) -> !((FormStyle) bean).isFillHorizontal()).setContext("horizontal"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(fillVerticalPropertyName, getBeanClass(),
                "Fill vertical space", "If selected, all available vertical space is filled by this style. " +
                        "This setting is also used when it is nested in another style by a \"Nested style\" form component."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(verticalAnchorPropertyName, getBeanClass(),
                "Vertical anchor",
                "If \"Fill vertical space\" is not selected, the style can be placed at different locations in the available space.").
                setParentProperty(fillVerticalPropertyName).
                setVisibilityDiscriminator((bean, value) -> !((FormStyle) bean).isFillVertical()).setContext("vertical"));
    }
}
