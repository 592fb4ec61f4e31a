/*
 * Editor metadata for the action that converts line feeds to the platform type, either for one
 * file or for the files in a directory. The suffixes and recursive properties only matter, per
 * their texts, when the file property names a directory. validateBean checks only the file
 * property.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.text.FixCrLfAction;

public class FixCrLfActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    private static final String file = "file";
    private static final String suffixes = "suffixes";
    private static final String recursive = "recursive";

    public FixCrLfActionBeanInfo() {
        super("Fix line feeds", "Changes the line feeds of a text file to the platform specific type.",
                "Text files", true, false, null, FixCrLfAction.class);

        // FILES_AND_DIRECTORIES is chosen because the action accepts a directory as well as a
        // single file.
        addPropertyDescriptor(FilePropertyDescriptor.create(file, getBeanClass(),
                "File", "The file or directory that the line feeds should be fixed for.", FileSelectionMode.FILES_AND_DIRECTORIES));
        // Suffixes are not validated; per the text, an empty value means every file is used, so
        // leaving it blank is a valid setting.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(suffixes, getBeanClass(),
                "Suffixes", "The suffixes with a leading dot of the files to be fixed if the \"File\" property is " +
                "a directory. If empty, all files will be used. " + ActionPropertyHelper.getHelpSuffix(suffixes)));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(recursive, getBeanClass(),
                "Recursive", "If true and file is a directory the operation will be performed recursively. If false and file " +
                "is a directory the files in this directory will be fixed, but no subdirectories will be entered."));
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(file, bean);
    }
}
