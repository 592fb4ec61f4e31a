/*
 * Editor metadata for the action that loads installer variables from the Java preferences store.
 * initializeBean fills the package name with a compiler variable for the application ID, and
 * validateBean requires a non-empty package name, so a freshly initialized bean passes until the
 * user clears that field. The read type enum is registered, and a minimum Java version of 1.4 is
 * set.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.registry.LoadInstallerVariablesAction;
import com.install4j.runtime.beans.actions.registry.PreferenceReadType;

public class LoadInstallerVariablesActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {
    private static final String packageName = "packageName";
    private static final String preferenceReadType = "preferenceReadType";

    public LoadInstallerVariablesActionBeanInfo() {
        super("Load installer variables from the Java perference store", "Load installer variables from the Java perference store that have " +
                "been previously saved by the \"Save installer variables to the Java preference store\" action.",
                "Persistence of installer variables", true, false, null, LoadInstallerVariablesAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(packageName, getBeanClass(), "Package name", "The name of the package node in the " +
                "preference store where the installer variables should be loaded from. By default, this is set to the application ID."));
        // Per the text, the read type picks the current user, all users, or all users overridden
        // by user settings; PreferenceReadType is registered just below.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(preferenceReadType, getBeanClass(), "Preference root", "If you want to load the installer " +
                "variables for the current user, all users, or first read the settings for all users and then override with the user-specific settings."));

        ActionPropertyHelper.registerEnumTypes(new Class[] {PreferenceReadType.class}, this);

        setMinimumJavaVersion("1.4");
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(packageName, bean);
    }

    /**
     * The cast requires the bean to be a LoadInstallerVariablesAction; any other bean type throws
     * ClassCastException.
     */
    public void initializeBean(Bean bean) {
        ((LoadInstallerVariablesAction)bean).setPackageName("${compiler:sys.applicationId}");
    }
}
