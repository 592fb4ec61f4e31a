/*
 * Describes the action that writes selected installer variables to the Java preference store. The
 * constructor registers the package node name, the preference root and the list of variable names,
 * then registers the PreferenceWriteType enum and a minimum Java version. initializeBean seeds the
 * package name with the application ID compiler variable. validateBean requires both the package
 * name and the variable list to be non-empty, so a new bean still needs variable names before it
 * passes.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.registry.PreferenceWriteType;
import com.install4j.runtime.beans.actions.registry.SaveInstallerVariablesAction;

public class SaveInstallerVariablesActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {

    private static final String PACKAGE_NAME_PROPERTY = "packageName";
    private static final String PREFERENCE_WRITE_TYPE_PROPERTY = "preferenceWriteType";
    private static final String INSTALLER_VARIABLES_PROPERTY = "installerVariables";

    public SaveInstallerVariablesActionBeanInfo() {
        super("Save installer variables to the Java preference store",
                "Save installer variables to the Java preference store. " +
                        "This can be used to communicate installer variables to the uninstaller or to installers with different application IDs.",
                "Persistence of installer variables", true, false, null, SaveInstallerVariablesAction.class);

        Install4JPropertyDescriptor packageDescriptor = Install4JPropertyDescriptor.create(PACKAGE_NAME_PROPERTY, getBeanClass(),
                "Package name", "The name of the package node in the preference store where the installer variables should be set. " +
                "By default, this is set to the application ID.");
        addPropertyDescriptor(packageDescriptor);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PREFERENCE_WRITE_TYPE_PROPERTY, getBeanClass(),
                "Preference root", "If you want to save the installer variables for the current user only or for all users. " +
                "Due to access rights it can happen that the system preference registry is not writable, in that case a fallback to the user specific registry can be tried."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(INSTALLER_VARIABLES_PROPERTY, getBeanClass(),
                "Installer variable names", "A list of installer variable names. Just enter the names of the installer variables, not including the " +
                "surrounding ${installer:...} syntax used for variable substitution in text fields. Variables with value null will be ignored." + ActionPropertyHelper.listDescriptionSuffix("entries")));

        // Registers the PreferenceWriteType enum class with this bean info through the shared
        // helper, passed as a one-element array.
        ActionPropertyHelper.registerEnumTypes(new Class[]{PreferenceWriteType.class}, this);

        // Declares a minimum Java version of 1.4; the Java preference API in java.util.prefs was
        // added in that release.
        setMinimumJavaVersion("1.4");
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The package name is checked before the variable list. With the initializer's default in
        // place, the package check passes unless the user has cleared the name.
        checkNotEmpty(PACKAGE_NAME_PROPERTY, bean);
        checkNotEmpty(INSTALLER_VARIABLES_PROPERTY, bean);
    }

    @Override
    public void initializeBean(Bean bean) {
        // The cast assumes a SaveInstallerVariablesAction bean. The default uses the application
        // ID compiler variable, matching the package default stated in the property description.
        SaveInstallerVariablesAction action = (SaveInstallerVariablesAction) bean;
        action.setPackageName("${compiler:sys.applicationId}");
    }
}
