/*
 * Provides the shared label properties for form components that show a label: text, font color and
 * a group of font settings. All of them go into one label category, whose name and help wording
 * can carry a prefix. Subclasses call addLabelProperties with the property names they use.
 * Validation requires a font whenever the font type is custom. isFocusable decides whether the
 * text help also explains mnemonics.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;
import com.install4j.runtime.beans.formcomponents.FontType;

public abstract class AbstractLabelComponentBeanInfo extends SystemFormComponentBeanInfo implements BeanValidator {

    public static final String PROPERTY_LABEL_TEXT = "labelText";
    protected static final String PROPERTY_LABEL_COLOR = "labelColor";
    protected static final String PROPERTY_LABEL_FONT = "labelFont";
    protected static final String PROPERTY_LABEL_FONT_TYPE = "labelFontType";
    protected static final String PROPERTY_LABEL_FONT_STYLE = "labelFontStyle";
    protected static final String PROPERTY_LABEL_FONT_SIZE_PERCENT = "labelFontSizePercent";

    protected AbstractLabelComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends AbstractLabelComponent> beanClass) {
        super(name, displayName, description, tabIndex, beanClass);
    }

    protected AbstractLabelComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends AbstractLabelComponent> beanClass, Class beanCustomizerClass) {
        super(name, displayName, description, tabIndex, beanClass, beanCustomizerClass);
    }

    protected void addLabelProperties(String labelCategoryPrefix, String labelTextPropertyName, String labelColorPropertyName, String labelFontPropertyName, String labelFontTypePropertyName, String labelFontStylePropertyName, String labelFontSizePercentPropertyName) {
        // Builds the wording used inside help texts: a null prefix gives "label", and a prefix
        // such as "Password" gives "password label".
        String labelDescriptor = ((labelCategoryPrefix == null) ? "" : (labelCategoryPrefix.toLowerCase() + " ")) + "label";

        // A null text property name skips the text descriptor and leaves only the color and font
        // properties.
        if (labelTextPropertyName != null) {
            // Mnemonic help is appended only when isFocusable returns true; the base returns false
            // and focusable subclasses override it.
            Install4JPropertyDescriptor labelTextDescriptor = Install4JPropertyDescriptor.create(labelTextPropertyName, getBeanClass(), "Text",
                    "The text of the " + labelDescriptor + ". Can be empty." + (isFocusable() ? FormComponentUtil.getMnemonicHelp("label text", "form component") : ""));
            addPropertyDescriptor(categoryLabel(labelTextDescriptor, labelCategoryPrefix));
        }
        Install4JPropertyDescriptor labelColorDescriptor = Install4JPropertyDescriptor.create(labelColorPropertyName, getBeanClass(), "Font color",
                "The color of the " + labelDescriptor + " font. If empty, the default color will be used.");
        // An empty color shows "[Default]" in the editor instead of a blank value.
        addPropertyDescriptor(categoryLabel(labelColorDescriptor, labelCategoryPrefix).setEmptyMessage("[Default]"));
        // The descriptor returned by addFontProperty is only moved into the label category here;
        // it is not passed to addPropertyDescriptor again.
        categoryLabel(FormComponentUtil.addFontProperty(this, labelFontPropertyName, labelFontTypePropertyName, labelFontStylePropertyName, labelFontSizePercentPropertyName, labelDescriptor), labelCategoryPrefix);
    }

    /**
     * Hook read while the text descriptor is built, so an override must give its answer without
     * subclass fields set.
     */
    protected boolean isFocusable() {
        return false;
    }

    /**
     * The category keeps the prefix's original case, unlike the lower-cased help wording:
     * "Password" gives "Password Label", and null gives "Label".
     */
    protected Install4JPropertyDescriptor categoryLabel(Install4JPropertyDescriptor descriptor, String labelCategoryPrefix) {
        descriptor.setPropertyCategory(((labelCategoryPrefix == null) ? "" : (labelCategoryPrefix + " ")) + "Label");
        return descriptor;
    }

    /**
     * A null default yields the plain "Label" category and "label" wording; overrides give
     * prefixed categories to subclasses that pass this value on.
     */
    protected String getLabelCategoryPrefix() {
        return null;
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The cast assumes an AbstractLabelComponent bean. With the custom font type an empty font
        // property fails validation, while other font types skip the check.
        if (((AbstractLabelComponent)bean).getLabelFontType() == FontType.CUSTOM) {
            checkNotEmpty(PROPERTY_LABEL_FONT, bean);
        }
    }
}
