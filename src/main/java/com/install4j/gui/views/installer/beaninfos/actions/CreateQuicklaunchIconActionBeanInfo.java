/*
 * Describes the action that puts a link on the Windows quick launch bar. The constructor declares
 * the target, description, icon and arguments, and registers a confirmation using the i18n key
 * CreateQuickLaunchIcon with the condition expression Util.isWindows(). validateBean requires the
 * target file and the description. initializeBean gives every new bean a description, so a fresh
 * action has a value for the description check.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.desktop.CreateQuicklaunchIconAction;

public class CreateQuicklaunchIconActionBeanInfo extends ActionBeanInfo implements BeanValidator, BeanInitializer {
    private static final String fileProperty = "file";
    private static final String descriptionProperty = "description";
    private static final String iconProperty = "icon";
    private static final String argumentsProperty = "arguments";

    public CreateQuicklaunchIconActionBeanInfo() {
        super("Create a quick launch icon",
                "Create a link in the quick launch section of the Windows task bar to an installed executable or file. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, CreateQuicklaunchIconAction.class);
        // The confirmation text comes from the i18n message CreateQuickLaunchIcon, the second
        // argument is null, and the third argument is the condition expression Util.isWindows().
        setAssociatedConfirmation("${i18n:CreateQuickLaunchIcon}", null, "Util.isWindows()");
        // Only the target uses FilePropertyDescriptor. FILES_AND_DIRECTORIES lets it point at
        // either a file or a directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "Target file", "The installed file or executable for which a link will be created on the quick launch bar", FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(descriptionProperty, getBeanClass(), "Description", "The description that will be displayed in the tool tip"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(iconProperty, getBeanClass(), "Icon file", "An optional icon file (*.ico) for the quick launch link. If empty, the default icon will be used."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(argumentsProperty, getBeanClass(), "Arguments", "Optional arguments that should be passed to the executable when started with the quick launch link."));
    }

    /**
     * Icon and arguments are optional and unchecked. The description is required, and the default
     * set by initializeBean fills it for new beans.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
        checkNotEmpty(descriptionProperty, bean);
    }

    public void initializeBean(Bean bean) {
        // The cast assumes the bean is a CreateQuicklaunchIconAction, and any other type throws
        // ClassCastException.
        CreateQuicklaunchIconAction action = (CreateQuicklaunchIconAction) bean;
        action.setDescription("${compiler:sys.fullName}");
    }
}
