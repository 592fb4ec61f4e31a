/*
 * Describes label components whose label text is required by default. Color and font descriptors
 * are registered only when a subclass calls addCommonProperties, and they go into a fixed "Label"
 * category with no prefix. Validation runs the inherited custom-font check first. It then requires
 * label text unless isLabelTextRequired returns false for the given bean.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.AbstractLabelComponent;

@SuppressWarnings("WeakerAccess")
@InheritedBeanInfo
public class AbstractMultilineLabelComponentBeanInfo extends AbstractLabelComponentBeanInfo implements BeanValidator {

    private final static String LABEL_COLOR_PROPERTY_NAME = "labelColor";
    private static final String LABEL_FONT_PROPERTY_NAME = "labelFont";
    private static final String LABEL_FONT_TYPE_PROPERTY_NAME = "labelFontType";
    private static final String LABEL_FONT_STYLE_PROPERTY_NAME = "labelFontStyle";
    private static final String LABEL_FONT_SIZE_PERCENT_PROPERTY_NAME = "labelFontSizePercent";

    public AbstractMultilineLabelComponentBeanInfo(String name, @Localized String displayName, String description, Integer tabIndex, Class<? extends AbstractLabelComponent> beanClass) {
        super(name, displayName, description, tabIndex, beanClass);
    }

    /**
     * Uses the same property name strings as the inherited constants. Its one-argument
     * categoryLabel ignores getLabelCategoryPrefix, so these always land in "Label".
     */
    protected void addCommonProperties() {
        Install4JPropertyDescriptor colorDescriptor = Install4JPropertyDescriptor.create(LABEL_COLOR_PROPERTY_NAME, getBeanClass(), "Font color", "The color of the label font. If empty, the default color will be used.");
        addPropertyDescriptor(categoryLabel(colorDescriptor).setEmptyMessage("[Default]"));

        Install4JPropertyDescriptor fontDescriptor = FormComponentUtil.addFontProperty(this, LABEL_FONT_PROPERTY_NAME, LABEL_FONT_TYPE_PROPERTY_NAME, LABEL_FONT_STYLE_PROPERTY_NAME, LABEL_FONT_SIZE_PERCENT_PROPERTY_NAME, "label");
        // The font descriptor returned by addFontProperty is only categorized here; it is not
        // passed to addPropertyDescriptor.
        categoryLabel(fontDescriptor);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The inherited check throws first, so a custom font without a font value is reported
        // before missing label text.
        super.validateBean(bean);

        if (isLabelTextRequired(bean)) {
            checkNotEmpty(PROPERTY_LABEL_TEXT, bean);
        }
    }

    /**
     * Receives the bean so that subclasses can make the text optional depending on its other
     * settings.
     */
    protected boolean isLabelTextRequired(Bean bean) {
        return true;
    }

    /**
     * One-argument overload next to the inherited prefix version; this one always uses the
     * category "Label".
     */
    protected Install4JPropertyDescriptor categoryLabel(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("Label");
        return descriptor;
    }
}
