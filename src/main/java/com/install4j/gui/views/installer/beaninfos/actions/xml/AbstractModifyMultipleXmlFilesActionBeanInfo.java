/*
 * Base for XML actions that edit several files. It adds a required "files" property on top of the
 * parser options registered by AbstractModifyXmlFileActionBeanInfo. Subclasses that override
 * validateBean call super first, so the files check runs before their own.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.xml.AbstractModifyMultipleXmlFilesAction;

public abstract class AbstractModifyMultipleXmlFilesActionBeanInfo extends AbstractModifyXmlFileActionBeanInfo implements BeanValidator {

    private static final String filesProperty = "files";

    /**
     * The super call registers the two parser options first, so "XML files" is added after them
     * and before any subclass property.
     */
    protected AbstractModifyMultipleXmlFilesActionBeanInfo(String name, @Localized String description, Class<? extends AbstractModifyMultipleXmlFilesAction> actionClass) {
        super(name, description, actionClass);
        addPropertyDescriptor(FilePropertyDescriptor.create(filesProperty, getBeanClass(), "XML files", CommonProperties.fileHelp("XML files", "that should be modified"), FileSelectionMode.FILES_ONLY));
    }

    /**
     * RemoveXPathActionBeanInfo inherits this method unchanged, while
     * InsertXmlFragmentActionBeanInfo calls it before its own checks.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(filesProperty, bean);
    }
}
