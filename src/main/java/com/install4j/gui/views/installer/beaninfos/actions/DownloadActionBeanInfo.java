/*
 * Abstract base for download actions that adds two shared properties, showError and askForProxy,
 * for every subclass. Java runs this constructor before the subclass constructor body, so these
 * two descriptors are registered before any that a subclass adds.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;

public abstract class DownloadActionBeanInfo extends ActionBeanInfo {
    private static final String showError = "showError";
    private static final String askForProxy = "askForProxy";

    /**
     * All seven arguments go unchanged, in the same order, to ActionBeanInfo;
     * DownloadFileActionBeanInfo, for example, passes null for order.
     */
    protected DownloadActionBeanInfo(String name, String description, String category, boolean visibleForCustomLauncher,
                                     boolean visibleForFinishedScreen, Integer order, Class beanClass) {
        super(name, description, category, visibleForCustomLauncher, visibleForFinishedScreen, order, beanClass);

        // Each descriptor is passed through ActionPropertyHelper.setDownloadOption, and the
        // descriptor that call returns is the one registered.
        addPropertyDescriptor(ActionPropertyHelper.setDownloadOption(
                Install4JPropertyDescriptor.create(showError, getBeanClass(),
                        "Show error message", "Show a default error message if the download fails.")));

        addPropertyDescriptor(ActionPropertyHelper.setDownloadOption(
                Install4JPropertyDescriptor.create(askForProxy, getBeanClass(),
                        "Ask for proxy if necessary", "At first, the connection is attempted with the proxy information that " +
                                "is set for the default browser. If that fails, and this property is selected, a proxy dialog will be shown where the user can " +
                                "configure the proxy that should be used to connect to the web server.")));

    }
}
