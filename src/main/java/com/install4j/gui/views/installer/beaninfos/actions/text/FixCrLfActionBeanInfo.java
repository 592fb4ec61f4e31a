/*
 * Declares the editor properties for the action that converts line feeds in text files to the
 * platform type. It skips the base addFileProperty and registers its own files descriptor under
 * the same key, so the help can mention directories. It then adds suffix filtering and recursion
 * options. It never calls addCommonProperties, and the non-empty files check is inherited.
 */
package com.install4j.gui.views.installer.beaninfos.actions.text;

import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;

@InheritedBeanInfo
public class FixCrLfActionBeanInfo extends AbstractModifyTextFileActionBeanInfo implements BeanValidator {

    private static final String SUFFIXES = "suffixes";
    private static final String RECURSIVE = "recursive";

    public FixCrLfActionBeanInfo() {
        super("Fix line feeds", "Changes the line feeds of text files to the platform specific type.", "Text files", true, false, null, FixCrLfAction.class);
        // Same key and file selection mode as addFileProperty; only the appended help about
        // directories differs.
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(), "Text files", CommonProperties.fileHelp("text files", "that should be fixed") +
                " You can add directories as well. In this case, all files in the selected directories that satisfy the \"Suffixes\" property will be fixed.", FileSelectionMode.FILES_ONLY));
        // setEmptyMessage shows "[All]" when no suffix is entered, matching the help's rule that
        // an empty list selects every file.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(SUFFIXES, getBeanClass(), "Suffixes", "The suffixes with a leading dot of the files to be fixed if the \"File\" property is a directory. If empty, all files will be used. " + CommonProperties.listHelp("suffixes")).setEmptyMessage("[All]"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(RECURSIVE, getBeanClass(), "Recursive", "If selected, the operation will be performed recursively on directories. If no selected, all files in directories will be fixed, but subdirectories will not be touched."));
    }

}
