/*
 * Declares the editor properties common to actions that unpack an archive into a directory: the
 * archive file, a boolean filter script, the destination directory, and a progress switch with a
 * nested file-names switch. Subclasses supply the archive label and description, the script's
 * parameters and an extra help note through four abstract hooks, which the constructor calls while
 * it builds the descriptors. validateBean then requires both an archive file and a destination
 * directory.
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
import com.install4j.runtime.beans.actions.files.AbstractExtractArchiveAction;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractExtractArchiveActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_ARCHIVE_FILE = "archiveFile";
    private static final String PROPERTY_FILE_FILTER = "fileFilter";
    private static final String PROPERTY_DESTINATION_DIRECTORY = "destinationDirectory";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";

    /**
     * The abstract hooks run here, during superclass construction and before any subclass field
     * initializers, so overrides must not read the subclass's own instance fields. The category is
     * the same for every subclass.
     */
    protected AbstractExtractArchiveActionBeanInfo(final String name, @Localized final String description, final boolean implicitlyShown, final boolean dumpInternalVariables, final Integer sortKey, final Class<? extends AbstractExtractArchiveAction> beanClass) {
        super(name, description, "ZIP files and archives", implicitlyShown, dumpInternalVariables, sortKey, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ARCHIVE_FILE, getBeanClass(), getArchiveDisplayName(), getArchiveDescription(), FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER, getBeanClass(),
                "File filter script",
                "The file filter script is invoked for each entry in the archive file that is about to be processed by this action. "
                        + "The script is invoked for both directories and files, which are passed as <b>relative files</b>. "
                        + "You can return <tt>true</tt> if the file or directory should be processed or <tt>false</tt> if it should be excluded from processing. "
                        + "If you leave the script empty, all files and directories are processed."
                        + getHierarchicalNote(),
                Boolean.TYPE, getScriptParameters()));
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_DESTINATION_DIRECTORY, getBeanClass(), "Destination directory", "The destination directory. Relative directory information in the zip file will be added to this value. If the destination directory does not exist, it will be created.", FileSelectionMode.DIRECTORIES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(), "Show progress", "If the action should show its progress with the progress bar and the detail message."));
        // The file-names switch is attached to showProgress as its parent property, so it is
        // grouped under the progress option.
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(), "Show file names", "If selected, the names of the files that are processed will be shown during the installation.")));
    }

    /**
     * The returned array goes directly into the filter script descriptor, hence the non-null
     * contract. Its entries define the variables the script receives.
     */
    @NotNull
    protected abstract ScriptParameter[] getScriptParameters();

    protected abstract String getArchiveDescription();

    protected abstract String getArchiveDisplayName();

    @Localized
    protected abstract String getHierarchicalNote();

    /**
     * Only presence is checked. The filter script and the progress switches are not validated.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_ARCHIVE_FILE, bean);
        checkNotEmpty(PROPERTY_DESTINATION_DIRECTORY, bean);
    }
}
