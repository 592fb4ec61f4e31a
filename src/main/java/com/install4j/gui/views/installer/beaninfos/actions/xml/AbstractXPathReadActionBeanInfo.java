/*
 * Base for descriptors of XPath read actions. Unlike the modify base, its constructor registers no
 * properties. Subclasses must call addCommonProperties to add the file property and then register
 * PROPERTY_XPATH_EXPRESSION and PROPERTY_VARIABLE_NAME themselves. validateBean checks the file
 * and expression by those names.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.xml.AbstractXPathReadAction;

public abstract class AbstractXPathReadActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String fileProperty = "file";

    /**
     * These are protected so subclasses register descriptors under exactly the names that
     * validateBean and their own validators check.
     */
    protected static final String PROPERTY_XPATH_EXPRESSION = "xpathExpression";
    protected static final String PROPERTY_VARIABLE_NAME = "variableName";

    public AbstractXPathReadActionBeanInfo(String name, @Localized String description, Class<? extends AbstractXPathReadAction> actionClass) {
        super(name, description, "XML files", true, true, null, actionClass);
    }

    /**
     * Subclasses call this right after super(...), so the file property is listed before the XPath
     * and variable properties they add.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "XML file",
                "The XML file that should be read. It will not be validated, and no external entities will be downloaded.", FileSelectionMode.FILES_ONLY));
    }

    /**
     * Rules for the output variables are left to subclasses: the count action requires its single
     * variable, and the read action requires at least one of two.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
        checkNotEmpty(PROPERTY_XPATH_EXPRESSION, bean);
    }

}
