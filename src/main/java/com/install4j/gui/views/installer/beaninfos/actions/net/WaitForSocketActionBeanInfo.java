/*
 * Describes how the installer editor presents and checks a "Wait for Socket" action. The
 * constructor registers host and port descriptors followed by the common properties from the
 * superclass. validateBean requires both values and then applies the shared port check from
 * CommonProperties.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.net.WaitForSocketAction;

@InheritedBeanInfo
public class WaitForSocketActionBeanInfo extends AbstractWaitForConnectionActionBeanInfo implements BeanValidator {

    private static final String HOST_PROPERTY = "host";
    private static final String PORT_PROPERTY = "port";

    public WaitForSocketActionBeanInfo() {
        super("Wait for Socket", "Wait until a socket can be connected to. This is useful if you start a non-HTTP server. For HTTP and HTTPS, use the \"Wait for HTTP server\" action instead.", WaitForSocketAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(HOST_PROPERTY, getBeanClass(), "URL", "The host on which the server socket should be checked. Can be a host name or an IP address."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PORT_PROPERTY, getBeanClass(), "Port", "The port on which the server socket should be checked."));

        // Called after host and port, so the inherited common descriptors follow them in the
        // registration order.
        addCommonProperties();
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(HOST_PROPERTY, bean);
        // Both fields are checked for emptiness before the port is validated, so a missing port is
        // reported as missing rather than as invalid.
        checkNotEmpty(PORT_PROPERTY, bean);
        CommonProperties.validatePort(PORT_PROPERTY, this, bean);
    }

}
