/*
 * Describes how the installer editor presents and checks a "Wait for HTTP server" action. The
 * constructor registers property descriptors in a fixed order: the URL, then the common properties
 * from the superclass, then the options for response codes. validateBean rejects a bean whose URL
 * is empty or fails CommonProperties.validateUrl. Each descriptor refers to a bean property by its
 * string name, so every constant must match a property of WaitForHttpServerAction.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.net.WaitForHttpServerAction;

@InheritedBeanInfo
public class WaitForHttpServerActionBeanInfo extends AbstractWaitForConnectionActionBeanInfo implements BeanValidator {

    private final static String URL_PROPERTY = "url";
    private static final String ACCEPT_ALL_RESPONSE_CODES_PROPERTY = "acceptAllResponseCodes";
    /**
     * Public, unlike the other names, so code outside this class can refer to the response-code
     * property.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static final String PROPERTY_RESPONSE_CODE_VARIABLE_NAME = "responseCodeVariableName";

    public WaitForHttpServerActionBeanInfo() {
        super("Wait for HTTP server", "Wait until an HTTP or HTTPS port becomes available. This is useful if you start a server, for example with a \"Start a service\" action, and need to wait until the server is operational before proceeding with the installation.", WaitForHttpServerAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(URL_PROPERTY, getBeanClass(), "URL", "The URL that should be checked.  The URL must start with <tt>http://</tt> or <tt>https://</tt>. If you add a query string, it must already be URL encoded."));

        // Placing this call between the URL and the response-code descriptors puts the inherited
        // common descriptors in that position in the registration order.
        addCommonProperties();

        addPropertyDescriptor(Install4JPropertyDescriptor.create(ACCEPT_ALL_RESPONSE_CODES_PROPERTY, getBeanClass(), "Accept all response codes", "If selected, all response codes returned by the HTTP server will by accepted for the action to succeed. Otherwise, the action will continue to wait for a 2xx response code."));
        // The "variableName" argument together with setVariableValueClass(Integer.class) declares
        // the entered name as an installer variable that holds an Integer.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_RESPONSE_CODE_VARIABLE_NAME, getBeanClass(), "Variable name for response code", "If set, the response code will be saved to this installer variable. The variable will only be set in case of success. If the action fails, it always fails due to the timeout and there is no associated response code.", "variableName").setVariableValueClass(Integer.class));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The emptiness check runs first: if it throws, validateUrl is never reached, so an empty
        // URL is reported as missing rather than as malformed.
        checkNotEmpty(URL_PROPERTY, bean);
        CommonProperties.validateUrl(URL_PROPERTY, this, bean);
    }

}
