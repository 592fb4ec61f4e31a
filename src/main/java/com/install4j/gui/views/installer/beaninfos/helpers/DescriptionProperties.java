/*
 * Adds three font style flags for descriptions (bold, italic, smaller) to a bean info, placing
 * each in the Description category. The bean class must expose properties with the names held in
 * the constants.
 */
package com.install4j.gui.views.installer.beaninfos.helpers;

import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;

public class DescriptionProperties {

    public static final String boldDescriptionName = "boldDescription";
    public static final String italicDescriptionName = "italicDescription";
    public static final String smallerDescriptionName = "smallerDescription";

    private DescriptionProperties() {
    }

    /**
     * Each property is created against the bean class read from the bean info and categorized
     * before it is added.
     */
    public static void addDescriptionProperties(Install4JBeanInfo beanInfo) {
        Class beanClass = beanInfo.getBeanClass();
        beanInfo.addPropertyDescriptor(descriptionCategory(Install4JPropertyDescriptor.create(boldDescriptionName, beanClass, "Bold font", "Use a bold font for the descriptions")));
        beanInfo.addPropertyDescriptor(descriptionCategory(Install4JPropertyDescriptor.create(italicDescriptionName, beanClass, "Italic font", "Use an italic font for the descriptions")));
        beanInfo.addPropertyDescriptor(descriptionCategory(Install4JPropertyDescriptor.create(smallerDescriptionName, beanClass, "Smaller font", "Use a smaller font for the descriptions")));
    }

    /**
     * Sets the category in place and returns the same descriptor for inline use.
     */
    private static Install4JPropertyDescriptor descriptionCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Description");
        return descriptor;
    }

}
