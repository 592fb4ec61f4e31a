/*
 * Describes the hyperlink URL label. The constructor files it under action components and adds
 * descriptors for the link text and the URL. validateBean then checks that both are set and that
 * the URL passes CommonProperties.validateUrl.
 */
package com.install4j.gui.views.installer.beaninfos.formcomponents;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.formcomponents.HyperlinkLabelComponent;

@InheritedBeanInfo
public class HyperlinkLabelComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
    private static final Class<HyperlinkLabelComponent> COMPONENT_CLASS = HyperlinkLabelComponent.class;
    private static final String HYPERLINK_TEXT_PROPERTY = "hyperlinkText";
    private static final String URL_PROPERTY = "url";

    public HyperlinkLabelComponentBeanInfo() {
        super("Hyperlink URL label",
                "A label that displays a hyperlink. When the user clicks on the hyperlink, the appropriate action is performed, depending on the protocol of the URL.",
                FormComponentCategories.ACTION_COMPONENTS, null, COMPONENT_CLASS);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(HYPERLINK_TEXT_PROPERTY, getBeanClass(), "Hyperlink text",
                "The text that is displayed on the hyperlink label."));
        // The example URL appears only in the help text; validateBean checks the real value.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(URL_PROPERTY, getBeanClass(), "URL",
                "The URL for the hyperlink. For example <tt>https://www.company.example</tt>"));

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Checks run in order (superclass, text, URL presence, URL format), and the first
        // exception stops the rest.
        super.validateBean(bean);
        checkNotEmpty(HYPERLINK_TEXT_PROPERTY, bean);
        // Emptiness is checked before validateUrl, so a blank URL is reported as empty rather than
        // as a malformed URL.
        checkNotEmpty(URL_PROPERTY, bean);
        CommonProperties.validateUrl(URL_PROPERTY, this, bean);
    }

}
