/*
 * Describes the plain label component in the labels and spacers category. It extends the shared
 * label descriptors with an emptyLeadingLabel option and requires label text or an icon.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.LabelComponent;

@InheritedBeanInfo
public class LabelComponentBeanInfo extends AbstractLabelWithIconComponentBeanInfo implements BeanValidator {
    private static final String EMPTY_LEADING_LABEL_PROPERTY = "emptyLeadingLabel";
    private static final Class<LabelComponent> COMPONENT_CLASS = LabelComponent.class;

    public LabelComponentBeanInfo() {
        super("Label",
                "A single label. It is left-aligned with leading" +
                        " labels from other form components and extends beyond other leading labels.",
                FormComponentCategories.LABELS_AND_SPACERS, null, COMPONENT_CLASS);
    }

    /**
     * Because this overrides addLabelProperties, every call to it on this bean info also adds the
     * emptyLeadingLabel descriptor after the superclass's label descriptors. The property name is
     * a compile-time constant, so it is available even if the call comes from a superclass
     * constructor.
     */
    @Override
    protected void addLabelProperties(String categoryPrefix, String labelTextProperty, String iconFileProperty, String iconTextGapProperty, String labelColorProperty, String fontProperty, String fontTypeProperty, String fontStyleProperty, String fontSizePercentProperty) {
        super.addLabelProperties(categoryPrefix, labelTextProperty, iconFileProperty, iconTextGapProperty, labelColorProperty, fontProperty, fontTypeProperty, fontStyleProperty, fontSizePercentProperty);
        // The descriptor is wrapped by categoryLabel with null as the second argument.
        addPropertyDescriptor(categoryLabel(Install4JPropertyDescriptor.create(EMPTY_LEADING_LABEL_PROPERTY, getBeanClass(), "Add empty leading label",
                "If selected, the label will not be aligned at the very left, but it will start after the leading labels of other form components in the same vertical group."), null));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Superclass checks run before the text and icon check.
        super.validateBean(bean);
        // Uses the literal names labelText and labelIconFile, which must match the property names
        // the label descriptors are registered under. Either field alone is enough, and the error
        // is attached to labelText.
        if (isEmpty("labelText", bean) && isEmpty("labelIconFile", bean)) {
            throw new BeanValidationException("Text and icon cannot both be empty.", "labelText");
        }
    }

}
