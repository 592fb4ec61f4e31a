/*
 * Describes the action that sets UNIX access modes, for the installer editor. The constructor
 * registers the action's texts, its category and two editable properties. getFilesOperationClause
 * gives the recursive-file base class its sentence fragment. validateBean adds a mode check after
 * the inherited checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.SetModeAction;

@InheritedBeanInfo
public class SetModeActionBeanInfo extends AbstractRecursiveFileActionBeanInfo {
    /**
     * The mode is free text: octal forms like 750 and symbolic forms like u+x share this one
     * property, so nothing in this class checks the format.
     */
    private static final String PROPERTY_MODE = "mode";
    private static final String PROPERTY_FILE_TARGET = "fileTarget";

    public SetModeActionBeanInfo() {
        super("Set the UNIX access mode of files and directories",
                "Sets the UNIX access mode of files and directories. This action has no effect on Windows.",
                SetModeAction.class, "File operations");
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_MODE, getBeanClass(), "Mode",
                "The mode to be set. This can be an octal mode like <tt>750</tt> or a symbolic mode that can be used with <tt>chmod</tt>, like <tt>u+x</tt>. For the permission flags in the symbolic mode, only <tt>rwxugo</tt> are supported."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILE_TARGET, getBeanClass(), "Perform on",
                "The type of file this action should be performed on."));
    }

    @Override
    protected String getFilesOperationClause() {
        return "that the access mode should be set for";
    }

    /**
     * Superclass validation runs first, so if it throws, the mode check below is never reached.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_MODE, bean);
    }
}
