/*
 * Describes the two properties shared by actions that wait for a network connection: a timeout in
 * seconds, where zero or negative waits forever, and an indeterminate progress flag. The
 * constructor fixes the category to "HTTP and network" with constant flag and order arguments and
 * then calls the overridable addCommonProperties.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.net.AbstractWaitForConnectionAction;

@InheritedBeanInfo
public abstract class AbstractWaitForConnectionActionBeanInfo extends SystemActionBeanInfo {

    private static final String timeoutProperty = "timeout";
    private static final String indeterminateProgressProperty = "indeterminateProgress";

    protected AbstractWaitForConnectionActionBeanInfo(String beanName, @Localized String description, Class<? extends AbstractWaitForConnectionAction> beanClass) {
        // Only the name, description and concrete action class vary between subclasses. The
        // category, both boolean arguments and the null order are the same for all of them.
        super(beanName, description, "HTTP and network", true, false, null, beanClass);
        addCommonProperties();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields and
     * constructor body. Overrides should call super to keep these two properties.
     */
    protected void addCommonProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(timeoutProperty, getBeanClass(), "Timeout",
                "The timeout in seconds. After this timeout, the action will give up waiting for the HTTP port and fail. A timeout of 0 or a negative value means that the action will wait indefinitely for the HTTP port."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(indeterminateProgressProperty, getBeanClass(),
                "Set indeterminate progress", "If selected, the progress bar will be set to indeterminate mode while the action is running. Note that this only has an effect if a progress bar is available on the current screen."));
    }
}
