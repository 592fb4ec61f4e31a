/*
 * Describes the action that saves installer variables to a response file for later use with the
 * -varfile option. The constructor declares the output file, restricted to plain files, and an
 * exclusion list whose help text gets a shared entries reference appended. It then names a target
 * screen for the installer and one for the uninstaller. validateBean requires only the file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.BeanInfoHelpers.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.misc.CreateResponseFileAction;
import com.install4j.runtime.beans.screens.FinishedScreen;
import com.install4j.runtime.beans.screens.UninstallSuccessScreen;

public class CreateResponseFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String fileProperty = "file";
    private static final String excludedVariablesProperty = "excludedVariables";

    public CreateResponseFileActionBeanInfo() {
        super("Create a response file",
                "Create a response file at an arbitrary location to save user input for subsequent installations. This file can be used with " +
                "the -varfile command line option.",
                "Persistence of installer variables", true, false, null, CreateResponseFileAction.class);
        // FILES_ONLY keeps directories out of the selection, and per the help text an existing
        // file is overwritten.
        addPropertyDescriptor(FilePropertyDescriptor.create(fileProperty, getBeanClass(), "File", "The response file that should be created. If it already exists, it will be overwritten.", FileSelectionMode.FILES_ONLY));
        // entriesReference("entries") appends shared wording to the help text. An empty exclusion
        // list keeps every variable.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(excludedVariablesProperty, getBeanClass(), "Excluded variables", "The variable that should be excluded from the response file. If empty all variables will be used." + ActionPropertyHelper.entriesReference("entries")));
        // Target screens are given by class name on both sides: FinishedScreen in the installer
        // and UninstallSuccessScreen in the uninstaller.
        setInstallerTargetScreen(FinishedScreen.class.getName());
        setUninstallerTargetScreen(UninstallSuccessScreen.class.getName());
    }

    /**
     * The exclusion list may be empty, so only the file path must be set.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(fileProperty, bean);
    }
}
