/*
 * Describes the macOS action that adds an installed executable to the dock. It registers one file
 * property and validates that it is not empty. It also attaches a confirmation whose text comes
 * from an i18n message key and whose expression is Util.isMacOS().
 */
package com.install4j.gui.views.installer.beaninfos.actions.desktop;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.desktop.AddToDockAction;
import com.install4j.runtime.installer.frontend.Messages;

@InheritedBeanInfo
public class AddToDockActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {

    private static final String EXECUTABLE_PROPERTY = "executable";

    public AddToDockActionBeanInfo() {
        super("Add an executable to the dock",
                "Add an installed executable to the dock on macOS. This action will be automatically reverted by the 'Uninstall files' action.",
                "Desktop integration", true, true, null, AddToDockAction.class);

        // Unlike the other desktop actions in this package, no elevation is requested by default.
        setDefaultActionElevationType(ActionElevationType.NONE, true);
        // The i18n key is whatever Messages.keyWithoutLeadingDot returns for ".AddToDock", wrapped
        // in a ${i18n:...} variable. The expression string "Util.isMacOS()" is passed as the third
        // argument.
        setAssociatedConfirmation("${i18n:" + Messages.keyWithoutLeadingDot(".AddToDock") +"}", null, "Util.isMacOS()");

        addPropertyDescriptor(FilePropertyDescriptor.create(EXECUTABLE_PROPERTY, getBeanClass(), "Executable",
                "The executable that should be added to the dock.", FileSelectionMode.FILES_AND_DIRECTORIES));
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // The executable is the only property, so it is the only required one.
        checkNotEmpty(EXECUTABLE_PROPERTY, bean);
    }
}
