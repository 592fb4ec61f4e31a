/*
 * Adds a "Show error message" error-handling property on top of the shared HTTP request
 * properties. Concrete subclasses pass their DownloadAction class through to the base constructor.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.net.DownloadAction;

@InheritedBeanInfo
public abstract class DownloadActionBeanInfo extends AbstractHttpRequestActionBeanInfo {
    
    private static final String showErrorProperty = "showError";

    protected DownloadActionBeanInfo(String beanName, @Localized String description, String beanCategory, boolean enabled, boolean experimental, Integer order, Class<? extends DownloadAction> beanClass) {
        super(beanName, description, beanCategory, enabled, experimental, order, beanClass);
        // Registered after the base constructor returns, so it follows the URL and request headers
        // and precedes any properties of subclasses.
        addPropertyDescriptor(CommonProperties.errorHandlingCategory(Install4JPropertyDescriptor.create(showErrorProperty, getBeanClass(), "Show error message",
                "Show a default error message if the download fails.")));
    }
}
