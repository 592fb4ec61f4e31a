/*
 * Describes the action that writes a list of installer variables into a Java preference store
 * node. It exposes the package name, the write root and the list of variable names. A new bean
 * starts with the application-ID compiler variable as its package name. Validation then requires
 * both the package name and a non-empty variable list.
 */
package com.install4j.gui.views.installer.beaninfos.actions.registry;

import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.registry.SaveInstallerVariablesAction;

@InheritedBeanInfo
public class SaveInstallerVariablesActionBeanInfo extends AbstractPreferencesActionBeanInfo implements BeanInitializer, BeanValidator {

    /**
     * These constants are used both for the descriptors and for the non-empty checks.
     */
    private static final String PROPERTY_PACKAGE_NAME = "packageName";
    private static final String PROPERTY_PREFERENCE_WRITE_TYPE = "preferenceWriteType";
    private static final String PROPERTY_INSTALLER_VARIABLES = "installerVariables";

    public SaveInstallerVariablesActionBeanInfo() {
        super("Save installer variables to the Java preference store", "Save installer variables to the Java preference store. This can be used to communicate installer variables to the uninstaller or to installers with different application IDs.", SaveInstallerVariablesAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PACKAGE_NAME, getBeanClass(), "Package name", "The name of the package node in the preference store where the installer variables should be set. By default, this is set to the application ID." + PACKAGE_ESCAPE_NOTICE));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_PREFERENCE_WRITE_TYPE, getBeanClass(), "Preference root", "If you want to save the installer variables for the current user only or for all users. Due to access rights it can happen that the system preference registry is not writable, in that case a fallback to the user specific registry can be tried."));
        // The help text combines the name-entry rules with CommonProperties.listHelp("entries"),
        // so the editor shows the shared list-editing hint.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INSTALLER_VARIABLES, getBeanClass(), "Installer variable names", "A list of installer variable names. Just enter the names of the installer variables, not including the surrounding <tt>${installer:...}</tt> syntax used for variable substitution in text fields. Variables with value null will be ignored." + CommonProperties.listHelp("entries")));
    }

    @Override
    public void validateBean(final Bean bean) throws BeanValidationException {
        // The package name is checked first, so a bean with both fields empty fails on the package
        // name.
        checkNotEmpty(PROPERTY_PACKAGE_NAME, bean);
        // An empty variable list is rejected, so the action always has at least one name to store.
        checkNotEmpty(PROPERTY_INSTALLER_VARIABLES, bean);
    }

    /**
     * This uses the same default as the load action, so a paired save and load both reach the
     * application-ID node unless one of them is edited.
     */
    @Override
    public void initializeBean(Bean bean) {
        ((SaveInstallerVariablesAction) bean).setPackageName("${compiler:sys.applicationId}");
    }

}
