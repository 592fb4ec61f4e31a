/*
 * Provides the common editor properties for actions that operate on a list of files and
 * directories: the list itself, plus separate filter scripts for files and for directories.
 * Subclasses supply the clause that completes the list's help text and may rename the list.
 * Subclasses that need the relative-root choice opt in by calling addFilesRootProperty. Validation
 * requires only the file list.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractFileAction;

import java.io.File;

public abstract class AbstractFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    protected static final String PROPERTY_FILES = "files";
    protected static final String PROPERTY_FILES_ROOT = "filesRoot";
    protected static final String PROPERTY_FILE_FILTER = "fileFilter";
    protected static final String PROPERTY_DIRECTORY_FILTER = "directoryFilter";

    /**
     * The bean class comes before the category here, the reverse of
     * AbstractAddWindowsRightsActionBeanInfo. getFilesOperationClause and getFilesDisplayName run
     * during this constructor, before subclass fields are initialized.
     */
    protected AbstractFileActionBeanInfo(final String name, @Localized final String description, final Class<? extends AbstractFileAction> beanClass, final String category) {
        super(name, description, category, true, false, null, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_FILES, getBeanClass(),
                getFilesDisplayName(),
                CommonProperties.fileHelp("files and directories", getFilesOperationClause()),
                FileSelectionMode.FILES_AND_DIRECTORIES));
        // Files and directories go through separate scripts, each receiving one File parameter and
        // returning true to keep the entry.
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER, getBeanClass(),
                "File filter script", "The file filter script is invoked for each file that is about to be processed by this action. The script is not invoked for directories. You can return <tt>true</tt> if the file should be processed or <tt>false</tt> if it should be excluded from processing.", Boolean.TYPE, new ScriptParameter[]{new ScriptParameter("file", File.class)}));
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_DIRECTORY_FILTER, getBeanClass(),
                "Directory filter script", "The directory filter script is invoked for each directory that is about to be processed by this action. The script is not invoked for files. You can return <tt>true</tt> if the directory should be processed or <tt>false</tt> if it should be excluded from processing.", Boolean.TYPE, new ScriptParameter[]{new ScriptParameter("directory", File.class)}));
    }

    /**
     * Optional, and the constructor does not call it. The property is a child of files, and its
     * action-list shown keys are set to the single entry "archive".
     */
    protected void addFilesRootProperty() {
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_FILES, Install4JPropertyDescriptor.create(PROPERTY_FILES_ROOT, getBeanClass(),
                "Resolve relative files in", "Relative files can be resolved against the installation directory or against the root of the temporarily extracted archive.").setActionListShownKeys(new String[]{"archive"})));
    }

    protected abstract String getFilesOperationClause();

    /**
     * A default label. An override takes effect because the constructor reads this method when it
     * creates the files descriptor.
     */
    protected String getFilesDisplayName() {
        return "Files and directories";
    }

    /**
     * The filter scripts and the relative root are optional and are not checked.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_FILES, bean);
    }
}
