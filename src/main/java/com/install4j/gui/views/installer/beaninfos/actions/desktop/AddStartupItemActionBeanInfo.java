/*
 * Describes the action that starts an installed executable at user login: its title, description,
 * category, runtime action class and editable properties. The constructor registers the
 * properties: the executable file has no platform category, the entry name and all-users flag are
 * grouped under Windows, and the hide flag under macOS. When a bean is checked, validateBean
 * requires the executable and the entry name to be non-empty.
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.runtime.beans.actions.desktop.AddStartupItemAction;

@InheritedBeanInfo
public class AddStartupItemActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    /**
     * Property-name constants shared by the constructor and validateBean, so each descriptor and
     * its validation refer to the same bean property of AddStartupItemAction.
     */
    private static final String EXECUTABLE_PROPERTY = "executable";
    private static final String NAME_PROPERTY = "name";
    private static final String ALL_USERS_PROPERTY = "allUsers";
    private static final String HIDE_PROPERTY = "hide";

    public AddStartupItemActionBeanInfo() {
        super("Add a startup executable on Windows and macOS",
                "Add an installed executable to the startup folder on Windows or to the login items on macOS so that it will be started automatically when the user logs in. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, AddStartupItemAction.class);

        // Defaults to ELEVATE, whereas the dock action below defaults to NONE.
        setDefaultActionElevationType(ActionElevationType.ELEVATE, true);

        addPropertyDescriptor(FilePropertyDescriptor.create(EXECUTABLE_PROPERTY, getBeanClass(), "Startup executable",
                "The executable that should be started when the user logs in", FileSelectionMode.FILES_AND_DIRECTORIES));

        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(NAME_PROPERTY, getBeanClass(), "Entry name",
                "The name of the entry in the startup folder")));

        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(ALL_USERS_PROPERTY, getBeanClass(), "Create for all users",
                "If the startup item should be created for all users. If unselected, the link will be created for the current user only.")));

        addPropertyDescriptor(PropertyCategories.macCategory(Install4JPropertyDescriptor.create(HIDE_PROPERTY, getBeanClass(), "Set the hide flag",
                "If the hide flag should be set for the login item.")));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Checks run in order, so a missing executable is reported before a missing name. The name
        // is required on every platform even though its descriptor sits in the Windows category.
        checkNotEmpty(EXECUTABLE_PROPERTY, bean);
        checkNotEmpty(NAME_PROPERTY, bean);
    }
}
