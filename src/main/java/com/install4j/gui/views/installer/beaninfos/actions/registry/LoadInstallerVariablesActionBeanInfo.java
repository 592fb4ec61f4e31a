/*
 * Describes the action that loads previously saved installer variables from a Java preference
 * store node. It exposes the package name and the root to read from. A new bean starts with the
 * application-ID compiler variable as its package name, and validation rejects the bean if that
 * package name is later cleared.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.registry.LoadInstallerVariablesAction;

@InheritedBeanInfo
public class LoadInstallerVariablesActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanInitializer, BeanValidator {

    /**
     * The read-type property is listed for the editor but is not validated here.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_PREFERENCE_READ_TYPE = "preferenceReadType";

    public LoadInstallerVariablesActionBeanInfo() {
        super("Load installer variables from the Java preference store", "Load installer variables from the Java preference store that have been previously saved by the \"Save installer variables to the Java preference store\" action.", LoadInstallerVariablesAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(), "Package name", "The name of the package node in the preference store where the installer variables should be loaded from. By default, this is set to the application ID." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_READ_TYPE, getBeanClass(), "Preference root", "If you want to load the installer variables for the current user, all users, or first read the settings for all users and then override with the user-specific settings."));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // The package name is the only required field. An empty package name fails, even though
        // the initializer filled it in.
        checkNotEmpty(PROPERTY_PACKAGE_NAME, bean);
    }

    /**
     * This sets the same "${compiler:sys.applicationId}" default that the save action's
     * initializer uses, so a default load reads the node that a default save writes.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((LoadInstallerVariablesAction) bean).setPackageName("${compiler:sys.applicationId}");
    }

}
