/*
 * Defines the shared base for the bean descriptors of actions that work on the Java preference
 * store. It passes the fixed category "Java preference store" to the base descriptor and sets
 * ELEVATE as the default elevation type. It also provides a help paragraph that the subclasses
 * append to their package-name property descriptions.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.registry.PreferencesAction;

public class AbstractPreferencesActionBeanInfo extends SystemActionBeanInfo {

    /**
     * This HTML paragraph is appended directly to other help strings, so it stays a self-contained
     * <p> element.
     */
    @Localized
    protected static final String PACKAGE_ESCAPE_NOTICE = "<p>For your convenience, install4j replaces \".\" with \"/\" and \"_\" with \"-\" in package names to make it possible to use the package syntax rather than the path syntax. If you do not want these characters to be replaced, you have to prefix them with a backslash, like \"\\.\"</p>";

    public AbstractPreferencesActionBeanInfo(String displayName, @Localized String longDescription, Class<? extends PreferencesAction> actionClass) {
        super(displayName, longDescription, "Java preference store", true,
                false, null, actionClass);
        // Each preference action inherits this elevation default unless a subclass sets another
        // one later.
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);
    }
}
