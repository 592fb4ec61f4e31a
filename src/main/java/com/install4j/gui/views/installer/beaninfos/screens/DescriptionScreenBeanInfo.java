/*
 * Abstract base for screens that show descriptions. After the standard screen setup it adds three
 * font options, bold, italic and smaller, to the bean class. Each descriptor passes through
 * setDescriptionCategory, so all three are grouped under the "Description" category in the order
 * bold, italic, smaller.
 */
package com.install4j.gui.views.installer.beaninfos.screens;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScreenBeanInfo;

public abstract class DescriptionScreenBeanInfo extends ScreenBeanInfo {
    /**
     * Names of the bean properties that the font options bind to on the concrete bean class.
     */
    private static final String boldDescriptionProperty = "boldDescription";
    private static final String italicDescriptionProperty = "italicDescription";
    private static final String smallerDescriptionProperty = "smallerDescription";

    protected DescriptionScreenBeanInfo(String name,
                                        String description,
                                        String category,
                                        boolean canHaveFormComponents,
                                        boolean canHaveFormComponentsInsideConditional,
                                        Integer customSortKey,
                                        Class beanClass,
                                        Class customizerClass) {
        // Must come before the descriptors so that getBeanClass() refers to the class passed in.
        super(name, description, category, canHaveFormComponents, canHaveFormComponentsInsideConditional,
                customSortKey, beanClass, customizerClass);

        // boldDescription

        addPropertyDescriptor(setDescriptionCategory(Install4JPropertyDescriptor.create
                (boldDescriptionProperty,
                        getBeanClass(),
                        "Bold font",
                        "Use a bold font for the descriptions")));

        // italicDescription

        addPropertyDescriptor(setDescriptionCategory(Install4JPropertyDescriptor.create
                (italicDescriptionProperty,
                        getBeanClass(),
                        "Italic font",
                        "Use an italic font for the descriptions")));

        // smallerDescription

        addPropertyDescriptor(setDescriptionCategory(Install4JPropertyDescriptor.create
                (smallerDescriptionProperty,
                        getBeanClass(),
                        "Smaller font",
                        "Use a smaller font for the descriptions")));
    }

    /**
     * Changes the descriptor in place and returns the same instance, so it can wrap the create
     * call inline.
     */
    private Install4JPropertyDescriptor setDescriptionCategory(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setPropertyCategory("Description");
        return propertyDescriptor;
    }

}
