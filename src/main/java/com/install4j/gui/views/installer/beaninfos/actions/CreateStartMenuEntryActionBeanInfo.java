/*
 * Describes the action that creates a single start menu entry on Windows and Unix. The constructor
 * declares the entry name, target, arguments and two Windows-only properties. It then reuses
 * CreateProgramGroupActionBeanInfo.addCategoryProperty, so the freedesktop.org categories property
 * is defined in one place. validateBean requires the entry name and the target file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionFlagHelper;
import com.install4j.runtime.beans.actions.desktop.CreateStartMenuEntryAction;

public class CreateStartMenuEntryActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String entryNameProperty = "entryName";
    private static final String fileProperty = "file";
    private static final String iconProperty = "icon";
    private static final String allUsersProperty = "allUsers";
    private static final String argumentsProperty = "arguments";

    public CreateStartMenuEntryActionBeanInfo() {
        super("Create start menu entry",
                "Create a start menu entry on Windows and Unix. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, CreateStartMenuEntryAction.class);
        // On Windows the entry name can contain backslash-separated sub-folders, so it is a path
        // inside the start menu rather than a single label.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(entryNameProperty, getBeanClass(), "Entry name", "The entry name in the start menu. On Windows, the name can contain sub-folders with backslashes."));
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "Target file", "The installed file or executable for which a start menu entry will be created", FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(argumentsProperty, getBeanClass(), "Arguments", "Optional arguments that should be passed to the executable when started with this entry."));
        // Icon and allUsers are wrapped in forWindows. Name, file and arguments carry no platform
        // flag.
        addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(iconProperty, getBeanClass(), "Icon file", "An optional icon file (*.ico) for the entry. If empty, the default icon will be used.")));
        addPropertyDescriptor(ActionFlagHelper.forWindows(Install4JPropertyDescriptor.create(allUsersProperty, getBeanClass(), "Create for all users", "If the program group is created for all users or only for the current user.")));
        // Passing true scopes the shared categories descriptor to Unix, instead of leaving it
        // unflagged as the program group action does. addCategoryProperty adds the descriptor
        // itself, so its return value is not needed here.
        CreateProgramGroupActionBeanInfo.addCategoryProperty(this, true);
    }

    /**
     * Icon, arguments, allUsers and categories may stay empty.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(entryNameProperty, bean);
        checkNotEmpty(fileProperty, bean);
    }
}
