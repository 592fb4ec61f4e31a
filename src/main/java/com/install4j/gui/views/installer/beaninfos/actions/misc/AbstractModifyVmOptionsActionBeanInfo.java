/*
 * Shared descriptor setup for actions that change a launcher's VM options. The constructor
 * forwards its arguments to SystemActionBeanInfo, makes elevation the default, and registers a
 * launcher selector and a macOS target-file choice. Subclasses supply the launcher help text
 * through getLauncherDescription and add their own properties after super returns. validateBean
 * requires a launcher, and the subclasses here extend it by calling super first.
 */
package com.install4j.gui.views.installer.beaninfos.actions.misc;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.misc.AbstractModifyVmOptionsAction;

public abstract class AbstractModifyVmOptionsActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String LAUNCHER_ID = "launcherId";
    private static final String MACOS_VM_OPTIONS_TYPE = "macosVmOptionsType";

    protected AbstractModifyVmOptionsActionBeanInfo(String label, @Localized String description, String category, boolean installers, boolean checkbox, Integer defaultSortPriority, Class<? extends AbstractModifyVmOptionsAction> beanClass) {
        super(label, description, category, installers, checkbox, defaultSortPriority, beanClass);

        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        // getLauncherDescription is abstract and is called from this constructor, so a subclass
        // implementation runs before that subclass's own fields are initialized. The
        // implementations shown return string literals and need no instance state.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(LAUNCHER_ID, getBeanClass(), "Launcher",
                getLauncherDescription(), "launcher"));
        // macCategory wraps the descriptor so the target-file choice is grouped with macOS
        // settings. Per its help, a signed launcher should use the file next to the bundle, and
        // the setting is ignored for contained command line executables.
        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(MACOS_VM_OPTIONS_TYPE, getBeanClass(), "Target file on macOS",
                "For application bundles on macOS, there are two locations for .vmoptions files. One in the \"Contents\" directory inside the application bundle, and the other next to the application bundle. Both files are read by the launcher, but the contained file takes precedence. If the launcher " +
                        "is signed, you should choose the location next to the application bundle, otherwise the signature will be broken. If the target is a contained command line executable, this property is ignored.")));
    }

    /**
     * Help text for the launcher property; it is read during base construction, so it must not
     * depend on subclass fields.
     */
    protected abstract String getLauncherDescription();

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Only the launcher is required at this level; subclasses add their own non-empty checks
        // after calling super.
        checkNotEmpty(LAUNCHER_ID, bean);
    }

}
