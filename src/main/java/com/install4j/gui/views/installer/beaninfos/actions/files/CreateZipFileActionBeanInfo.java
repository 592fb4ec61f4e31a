/*
 * Describes the ZIP-creation action: the ZIP file with its root selector, whether top-level
 * directories keep their names, and the compression method, on top of the inherited source-file
 * properties. Unlike the copy descriptor, initializeAction sets the ZIP root to ARCHIVE for each
 * new action without looking at the list's keys. Validation requires a ZIP file path after the
 * inherited checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.actions.ActionUtil;
import com.install4j.runtime.beans.actions.files.ArchiveFileOperationRoot;
import com.install4j.runtime.beans.actions.files.CreateZipFileAction;

import java.util.List;

@InheritedBeanInfo
public class CreateZipFileActionBeanInfo extends AbstractRecursiveFileActionBeanInfo implements ActionListInitializer {

    private static final String ZIP_FILE = "zipFile";
    private static final String ADD_TOP_LEVEL_DIRECTORIES_TO_RELATIVE_PATH = "addTopLevelDirectoriesToRelativePath";
    private static final String ZIP_ROOT = "zipRoot";
    private static final String METHOD = "method";

    public CreateZipFileActionBeanInfo() {
        // The category string is the same one used by the ZIP extraction and installation
        // descriptors.
        super("Create a ZIP file", "Create a ZIP file from the specified source files and directories.", CreateZipFileAction.class, "ZIP files and archives");

        addPropertyDescriptor(FilePropertyDescriptor.create(ZIP_FILE, getBeanClass(), "ZIP file", "The ZIP file that should be created.", FileSelectionMode.FILES_AND_DIRECTORIES).setSortKey(-10));
        // Child of the ZIP file property, listed only in action lists offering the "archive" key.
        addPropertyDescriptor(CommonProperties.withParentProperty(ZIP_FILE, Install4JPropertyDescriptor.create(ZIP_ROOT, getBeanClass(), "Resolve relative file in", "A relative zip file can be resolved against the installation directory or against the root of the temporarily extracted archive.").setActionListShownKeys(new String[]{"archive"})));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(ADD_TOP_LEVEL_DIRECTORIES_TO_RELATIVE_PATH, getBeanClass(), "Add top level directories", "If selected, all directories that you have added to the source files, will be added under the name of the directory. " +
                "Otherwise, the contents of the directories will be added directly to the root of ZIP file."));
        // The help text is extended with the shared compression notice from ActionUtil, also used
        // by the ZIP modification descriptor.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(METHOD, getBeanClass(), "ZIP method", "The compression method used to add files." + ActionUtil.COMPRESSION_METHOD_NOTICE));
    }

    @Override
    protected String getFilesDisplayName() {
        return "Source files or directories";
    }

    /**
     * No recursive option is offered, while progress reporting is.
     */
    @Override
    protected boolean isRecursiveSupported() {
        return false;
    }

    @Override
    protected boolean isProgressSupported() {
        return true;
    }

    @Override
    protected String getFilesOperationClause() {
        return "to be zipped";
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(ZIP_FILE, bean);
    }

    /**
     * visibleKeys is ignored: the root becomes ARCHIVE even in a list without the "archive" key,
     * where the root selector itself stays hidden.
     */
    @Override
    public void initializeAction(Action action, List<String> visibleKeys) {
        CreateZipFileAction createZipFileAction = (CreateZipFileAction) action;
        createZipFileAction.setZipRoot(ArchiveFileOperationRoot.ARCHIVE);
    }
}
