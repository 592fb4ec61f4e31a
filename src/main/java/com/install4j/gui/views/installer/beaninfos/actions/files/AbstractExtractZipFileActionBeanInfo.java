/*
 * Declares the editor properties for actions that extract a ZIP file: the ZIP file, a filter
 * script, the destination directory, progress switches, UNIX file and directory modes, and the
 * entry-name encoding. Unlike the general archive base, the filter script signature is fixed here
 * as a file plus a directory flag. Its help warns that ZIP entries have no guaranteed
 * parent-before-child order. The two mode properties share one visibility rule that reads the
 * bean's destination root, so subclasses must pass a bean class derived from
 * AbstractExtractZipFileAction; beyond that, they supply only the wording of the extraction
 * operation.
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
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.actions.SystemActionBeanInfo;
import com.install4j.runtime.beans.actions.files.AbstractExtractZipFileAction;
import com.install4j.runtime.beans.actions.files.ArchiveFileOperationRoot;

import java.io.File;

public abstract class AbstractExtractZipFileActionBeanInfo extends SystemActionBeanInfo implements BeanValidator {
    /**
     * Protected, like PROPERTY_DESTINATION_DIRECTORY, so subclasses can use the same keys. The
     * other property names stay private.
     */
    protected static final String PROPERTY_ZIP_FILE = "zipFile";
    private static final String PROPERTY_FILE_FILTER = "fileFilter";
    protected static final String PROPERTY_DESTINATION_DIRECTORY = "destinationDirectory";
    private static final String PROPERTY_MODE = "mode";
    private static final String PROPERTY_DIR_MODE = "dirMode";
    private static final String PROPERTY_SHOW_PROGRESS = "showProgress";
    private static final String PROPERTY_SHOW_FILE_NAMES = "showFileNames";
    private static final String PROPERTY_FILE_NAME_ENCODING = "fileNameEncoding";

    /**
     * Unlike the archive base, the category comes from the caller. getExtractionOperation is
     * called during this constructor, before subclass field initializers run, so overrides must
     * not depend on subclass fields.
     */
    protected AbstractExtractZipFileActionBeanInfo(final String name, @Localized final String description, final String category, final boolean implicitlyShown, final boolean dumpInternalVariables, final Integer sortKey, final Class<? extends AbstractExtractZipFileAction> beanClass) {
        super(name, description, category, implicitlyShown, dumpInternalVariables, sortKey, beanClass);
        setDefaultActionElevationType(ActionElevationType.ELEVATE);

        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_ZIP_FILE, getBeanClass(), "Zip file", "The zip file that contains the content to be installed.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_FILE_FILTER, getBeanClass(),
                "File filter script",
                "The file filter script is invoked for each entry in the ZIP file that is about to be processed by this action. "
                        + "The script is invoked for both directories and files, which are passed as <b>relative files</b>. "
                        + "You can return <tt>true</tt> if the file or directory should be processed or <tt>false</tt> if it should be excluded from processing. "
                        + "If you leave the script empty, all files and directories are processed.<p>"
                        + "Note that ZIP files have no hierarchical directory structure, so it is not guaranteed that you are passed directory entries before entries "
                        + "of contained files. This also means that by excluding a directory, you do not automatically exclude its contents, you have to check and reject "
                        + "each contained file as well.</p>",
                Boolean.TYPE,
                new ScriptParameter[]{new ScriptParameter("file", File.class),
                new ScriptParameter("directory", Boolean.TYPE)}));
        addPropertyDescriptor(FilePropertyDescriptor.create(PROPERTY_DESTINATION_DIRECTORY, getBeanClass(), "Destination directory", "The destination directory. Relative directory information in the zip file will be added to this value. If the destination directory does not exist, it will be created.", FileSelectionMode.DIRECTORIES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_SHOW_PROGRESS, getBeanClass(), "Show progress", "If the action should show its progress with the progress bar and the detail message."));
        addPropertyDescriptor(CommonProperties.withParentProperty(PROPERTY_SHOW_PROGRESS, Install4JPropertyDescriptor.create(PROPERTY_SHOW_FILE_NAMES, getBeanClass(), "Show file names", "If selected, the names of the files that are processed will be shown during the installation.")));

        // Ignores the value argument and casts the bean itself. The mode fields are shown for
        // every destination root except ARCHIVE, and this one instance is shared by both mode
        // properties.
        VisibilityDiscriminator nonArchive = (bean, value) -> ((AbstractExtractZipFileAction) bean).getDestinationRoot() != ArchiveFileOperationRoot.ARCHIVE;
        // The operation text is spliced into the help. For example, a return value of extracted
        // yields "The UNIX access mode of extracted files."
        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(PROPERTY_MODE, getBeanClass(), "File access mode", "The UNIX access mode of " + getExtractionOperation() + " files.").setVisibilityDiscriminator(nonArchive)));
        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(PROPERTY_DIR_MODE, getBeanClass(), "Dir access mode", "The UNIX access mode of " + getExtractionOperation() + " directories.").setVisibilityDiscriminator(nonArchive)));
        // validateBean does not check this property, so it may be left empty, in which case its
        // help says UTF-8 is used.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FILE_NAME_ENCODING, getBeanClass(), "File name encoding", "The encoding for names of ZIP file entries. If you leave this property empty, UTF-8 will be used. Only has an effect on Java 7+."));
    }

    protected abstract String getExtractionOperation();

    /**
     * Only the ZIP file and the destination directory are required. The filter, modes, encoding
     * and progress switches are not checked.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(PROPERTY_ZIP_FILE, bean);
        checkNotEmpty(PROPERTY_DESTINATION_DIRECTORY, bean);
    }
}
