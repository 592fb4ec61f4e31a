/*
 * Describes the key value pair label. The inherited leading label acts as the key, and the
 * constructor registers a second set of label descriptors, under its own property names, for the
 * value. Validation requires the value label to have text or an icon, on top of the superclass
 * checks.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.KeyValuePairComponent;

@InheritedBeanInfo
public class KeyValuePairComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    /**
     * These eight names are passed to addLabelProperties so the value label's descriptors do not
     * clash with the names the inherited key label uses.
     */
    private static final String VALUE_LABEL_TEXT_PROPERTY = "valueLabelText";
    private static final String VALUE_LABEL_ICON_FILE_PROPERTY = "valueLabelIconFile";
    private static final String VALUE_ICON_TEXT_GAP_PROPERTY = "valueIconTextGap";
    private static final String VALUE_LABEL_COLOR_PROPERTY = "valueLabelColor";
    private static final String VALUE_LABEL_FONT_PROPERTY = "valueLabelFont";
    private static final String VALUE_LABEL_FONT_TYPE_PROPERTY = "valueLabelFontType";
    private static final String VALUE_LABEL_FONT_STYLE_PROPERTY = "valueLabelFontStyle";
    private static final String VALUE_LABEL_FONT_SIZE_PERCENT_PROPERTY = "valueLabelFontSizePercent";


    private static final Class<KeyValuePairComponent> COMPONENT_CLASS = KeyValuePairComponent.class;

    public KeyValuePairComponentBeanInfo() {
        super("Key value pair label",
                "A pair of labels. The first ('key') label aligns with other leading labels on the form, the second" +
                        " ('value') label consumes the remaining horizontal space,",
                FormComponentCategories.LABELS_AND_SPACERS, null, COMPONENT_CLASS);

        // The "Value" prefix separates these descriptors from the key label's, whose prefix comes
        // from getLabelCategoryPrefix.
        addLabelProperties("Value", VALUE_LABEL_TEXT_PROPERTY, VALUE_LABEL_ICON_FILE_PROPERTY, VALUE_ICON_TEXT_GAP_PROPERTY, VALUE_LABEL_COLOR_PROPERTY, VALUE_LABEL_FONT_PROPERTY, VALUE_LABEL_FONT_TYPE_PROPERTY, VALUE_LABEL_FONT_STYLE_PROPERTY, VALUE_LABEL_FONT_SIZE_PERCENT_PROPERTY);

    }

    /**
     * Returns "Key" as the prefix for the inherited label's category, paired with the "Value"
     * prefix used in the constructor.
     */
    @Override
    protected String getLabelCategoryPrefix() {
        return "Key";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Superclass checks run first, so their exception takes precedence.
        super.validateBean(bean);
        // Either field alone is enough: empty text with the icon file x.png passes. The error is
        // attached to the value text property.
        if (isEmpty(VALUE_LABEL_TEXT_PROPERTY, bean) && isEmpty(VALUE_LABEL_ICON_FILE_PROPERTY, bean)) {
            throw new BeanValidationException("Text and icon cannot both be empty.", VALUE_LABEL_TEXT_PROPERTY);
        }
    }

}
