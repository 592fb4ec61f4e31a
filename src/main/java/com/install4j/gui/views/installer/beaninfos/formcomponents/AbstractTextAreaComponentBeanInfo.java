/*
 * Describes text area form components. It adds column width, row count, vertical fill and a
 * label-font switch to the inherited text properties. Validation checks the row setting after the
 * inherited checks.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.formcomponents.AbstractTextAreaComponent;

public abstract class AbstractTextAreaComponentBeanInfo extends TextComponentBeanInfo {
    private static final String PROPERTY_COLUMNS = "columns";
    private static final String PROPERTY_USE_LABEL_FONT = "useLabelFont";

    public AbstractTextAreaComponentBeanInfo(String name, @Localized String displayName, Class<? extends AbstractTextAreaComponent> beanClass) {
        // The description and tab index passed up are both null; only name, display name and bean
        // class come from the subclass.
        super(name, displayName, null, beanClass);

        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_COLUMNS, getBeanClass(), "Text area columns", "The width of the text area, expressed as a multiple of the width of the character 'm'. If zero, " +
                "the text area will fill the entire horizontal space.")));
        // Rows and vertical fill are categorized by the name from getTextCategory, so they group
        // with the descriptors wrapped by categoryText.
        FormComponentUtil.addRowsProperty(this, getTextCategory());
        FormComponentUtil.addFillVerticalDescriptor(this, getTextCategory());
        addPropertyDescriptor(categoryText(Install4JPropertyDescriptor.create(PROPERTY_USE_LABEL_FONT, getBeanClass(), "Use label font", "If selected, the default label font is used and other font settings are ignored.")));
    }

    @Override
    protected String getInitialTextContext() {
        return "multiline";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);

        // Runs only if the inherited checks passed, since super.validateBean throws
        // BeanValidationException on the first failure.
        FormComponentUtil.validateRows(bean, this);
    }
}
