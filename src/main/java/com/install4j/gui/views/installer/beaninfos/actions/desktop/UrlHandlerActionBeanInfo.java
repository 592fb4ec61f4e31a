/*
 * Describes the action that registers a custom URL scheme handler for a launcher. The constructor
 * builds an HTML description, then adds scheme and launcher properties in the general category and
 * a role property in the macOS category. validateBean requires both the scheme and the launcher
 * id, the latter referenced by a string literal rather than a constant.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.launcher.StartupNotification;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.UrlHandlerAction;

@InheritedBeanInfo
public class UrlHandlerActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    public static final String NAME = "Register a URL handler";

    private static final String SCHEME_PROPERTY = "scheme";

    public UrlHandlerActionBeanInfo() {
        // The description embeds StartupNotification.class.getName(), so the text shown in the
        // editor follows the class's actual fully qualified name instead of a hard-coded copy.
        super(NAME,
                "Register a URL handler for a custom scheme, so that the launcher is invoked when the user clicks on " +
                        "a link with the specified scheme. " +
                        "<p>On Windows and Linux, the arguments to the main method will contain the " +
                        "URL. On macOS, the arguments are available from the <tt>" + StartupNotification.class.getName() + "" +
                        "</tt> class. If the \"Allow only a single running instance of the application\" check box is " +
                        "selected on the \"Java invocation\" step of the launcher wizard, subsequent invocations are " +
                        "intercepted by the <tt>" + StartupNotification.class.getName() + "</tt> class on all platforms.</p>" +
                        "" +
                        "<p> This action will be automatically reverted by the 'Uninstall files' action.</p>", "Desktop integration", true, true, null, UrlHandlerAction.class);
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create(SCHEME_PROPERTY, getBeanClass(), "Scheme", "The scheme for which the URL handler should be created. Must not include " +
                "the trailing colon. For example, the scheme <tt>hello</tt> will match URLs like <tt>hello://world</tt>.")));
        // The literal launcherId here and the one in validateBean must stay identical, since no
        // constant ties them together.
        addPropertyDescriptor(PropertyCategories.generalCategory(Install4JPropertyDescriptor.create("launcherId", getBeanClass(), "Launcher", "The launcher that will be invoked.", "nonServiceLauncher")));

        // macRole is optional, because validateBean does not check it.
        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create("macRole", getBeanClass(), "Role", "The role the application can take for this URL handler.")));

    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(SCHEME_PROPERTY, bean);
        checkNotEmpty("launcherId", bean);
    }
}
