/*
 * Describes the set-owner action to the install4j bean framework. The constructor registers the
 * action's title, help text, category and class, then adds one descriptor per editable property,
 * and validateBean checks a configured bean. The string constants tie each descriptor to its
 * matching validation call, so both name the same property.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.actions.files.SetOwnerAction;

public class SetOwnerActionBeanInfo extends ActionBeanInfo implements BeanValidator {

    private final static String FILE_PROPERTY = "file";
    private final static String OWNER_PROPERTY = "owner";
    private final static String RECURSIVE_PROPERTY = "recursive";

    public SetOwnerActionBeanInfo() {
        super("Set the owner of a file", "Sets the owner and optionally the group of a file. This action has no effect on Windows.",
              "File operations", true, false, null, SetOwnerAction.class);

        // The chooser accepts both files and directories, which the recursive property relies on
        // when the target is a directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(FILE_PROPERTY, getBeanClass(), "File", "The file or directory that the owner should be set for.", FileSelectionMode.FILES_AND_DIRECTORIES));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(OWNER_PROPERTY, getBeanClass(), "Owner", "The owner to be set. If you want to set the group, too, please add it with a colon (example: user:group)."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(RECURSIVE_PROPERTY, getBeanClass(), "Recursive", "If true and file is a directory the operation will be performed recursively."));        
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        // Only file and owner go through checkNotEmpty; recursive is left unchecked, so any value
        // of it passes.
        checkNotEmpty(FILE_PROPERTY, bean);
        checkNotEmpty(OWNER_PROPERTY, bean);        
    }
}
