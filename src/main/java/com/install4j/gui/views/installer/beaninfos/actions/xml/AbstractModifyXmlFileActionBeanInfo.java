/*
 * Base for descriptors of XML-modifying actions. It fixes the category to "XML files", defaults to
 * elevation and registers two parser options, both placed in the "XML parser" category. Subclasses
 * pass only a name, a description and an action class. Their own properties are added after this
 * constructor returns, so the parser options come first.
 */
package com.install4j.gui.views.installer.beaninfos.actions.xml;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.xml.AbstractModifyXmlFileAction;

public abstract class AbstractModifyXmlFileActionBeanInfo extends SystemActionBeanInfo {

    private static final String downloadExternalEntitiesProperty = "downloadExternalEntities";
    private static final String validatingProperty = "validating";

    protected AbstractModifyXmlFileActionBeanInfo(String name, @Localized String description, Class<? extends AbstractModifyXmlFileAction> actionClass) {
        super(name, description, "XML files", true, true, null, actionClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        addPropertyDescriptor(withXmlParserCategory(Install4JPropertyDescriptor.create(downloadExternalEntitiesProperty, getBeanClass(), "Download external entities",
                "If selected, a DTD referenced with an HTTP system ID will be downloaded as the document is parsed. The success of the action requires a direct internet connection in that case.")));
        addPropertyDescriptor(withXmlParserCategory(Install4JPropertyDescriptor.create(validatingProperty, getBeanClass(), "Validate XML file",
                "If selected, the XML parser will validate the document according to a associated DTD or XML schema. If the validation is unsuccessful, the action will fail.")));
    }

    /**
     * Sets the category on the given descriptor and returns that same instance. This lets the wrap
     * go inline around the create call inside addPropertyDescriptor, keeping both parser options
     * in one category.
     */
    private Install4JPropertyDescriptor withXmlParserCategory(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory("XML parser");
        return descriptor;
    }

}
