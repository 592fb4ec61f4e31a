/*
 * Describes the copy action's editable properties for the installer's configuration GUI: a
 * destination file with a root selector, the inherited source files, then overwrite, uninstall,
 * UNIX access modes and Windows replacement options. The protected constructor lets subclasses
 * reuse the whole property set with their own name, help text and action class. The root selector
 * appears only in action lists carrying the "archive" key. In such lists initializeAction sets the
 * root to ARCHIVE, and the option properties then hide because their shared visibility check
 * compares the root with ARCHIVE. Validation adds a non-empty destination check after the
 * inherited checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.welneria.internal.annotations.Localized;
import com.install4j.api.actions.Action;
import com.install4j.api.beaninfo.ActionListInitializer;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.ArchiveFileOperationRoot;
import com.install4j.runtime.beans.actions.files.CopyFileAction;

import java.util.List;

/**
 * Acts as property source, validator and new-action initializer at once, so all three behaviours
 * reach subclasses such as the move descriptor.
 */
@InheritedBeanInfo
public class CopyFileActionBeanInfo extends AbstractRecursiveFileActionBeanInfo implements ActionListInitializer, BeanValidator {

    /**
     * Property names passed to the descriptor factories together with getBeanClass();
     * checkNotEmpty refers to DESTINATION_FILE by the same name.
     */
    private static final String DESTINATION_FILE = "destinationFile";
    private static final String OVERWRITE_MODE = "overwriteMode";
    private static final String UNINSTALL_MODE = "uninstallMode";
    private static final String MODE = "mode";
    private static final String DIRECTORY_MODE = "directoryMode";
    private static final String SHARED = "shared";
    private static final String DELAY = "delay";
    private static final String TRIGGER_REBOOT = "triggerReboot";
    private static final String DESTINATION_ROOT = "destinationRoot";

    /**
     * Default entry point, binding the descriptor to CopyFileAction itself.
     */
    @InheritedBeanInfo
    public CopyFileActionBeanInfo() {
        this("Copy files and directories", "Copy files and directories. This action will be automatically reverted by the 'Uninstall files' action.", CopyFileAction.class);
    }

    /**
     * The bound on beanClass matters: the visibility check below casts every bean to
     * CopyFileAction, so a subclass must pass an action class derived from it.
     */
    protected CopyFileActionBeanInfo(String displayName, @Localized String shortHelpText, Class<? extends CopyFileAction> beanClass) {
        super(displayName, shortHelpText, beanClass, "File operations");
        // FILES_AND_DIRECTORIES lets the chooser pick either kind, since a single source may be
        // copied onto a file rather than into a directory.
        addPropertyDescriptor(FilePropertyDescriptor.create(DESTINATION_FILE, getBeanClass(), "Destination directory", "The destination directory. If you have selected a single source file, this can also be a file rather than a directory. The destination directory will not be created, it must exist before this action is executed, otherwise it will be treated as a destination file.", FileSelectionMode.FILES_AND_DIRECTORIES).setSortKey(-10));
        // Attached as a child of the destination property and listed only where the action list
        // offers the "archive" key, such as the ZIP modification list.
        addPropertyDescriptor(CommonProperties.withParentProperty(DESTINATION_FILE, Install4JPropertyDescriptor.create(DESTINATION_ROOT, getBeanClass(), "Resolve relative file in", "A relative destination file can be resolved against the installation directory or against the root of the temporarily extracted archive.").setActionListShownKeys(new String[]{"archive"})));

        // The inherited source-files property is registered after the destination properties and
        // before the copy options.
        addFilesRootProperty();

        // One check shared by the seven option properties below: with root ARCHIVE all seven are
        // hidden, with any other root they are shown.
        final VisibilityDiscriminator visibilityDiscriminator = (bean, ctx) -> ((CopyFileAction) bean).getDestinationRoot() != ArchiveFileOperationRoot.ARCHIVE;
        addPropertyDescriptor(Install4JPropertyDescriptor.create(OVERWRITE_MODE, getBeanClass(), "Overwrite mode", "How to handle an existing destination file.").setVisibilityDiscriminator(visibilityDiscriminator));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(UNINSTALL_MODE, getBeanClass(), "Uninstall mode", "The mode how the uninstaller should handle the files created with this action.").setVisibilityDiscriminator(visibilityDiscriminator));
        // unixCategory and windowsCategory group the following properties by the platform they
        // apply to.
        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(MODE, getBeanClass(), "Access mode", "The UNIX access mode for files.").setVisibilityDiscriminator(visibilityDiscriminator)));
        addPropertyDescriptor(PropertyCategories.unixCategory(Install4JPropertyDescriptor.create(DIRECTORY_MODE, getBeanClass(), "Directory access mode", "The UNIX access mode for directories.").setVisibilityDiscriminator(visibilityDiscriminator)));
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(SHARED, getBeanClass(), "Shared file", "If created files should be registered as a shared files.").setVisibilityDiscriminator(visibilityDiscriminator)));
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(DELAY, getBeanClass(), "Delay if necessary", "If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The context method <tt>isRebootRequired()</tt> will return <tt>true</tt> in this case.").setVisibilityDiscriminator(visibilityDiscriminator)));
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(TRIGGER_REBOOT, getBeanClass(), "Trigger reboot if required", "If selected and the operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.").setVisibilityDiscriminator(visibilityDiscriminator)));
    }

    /**
     * Operation wording handed to the base class; the move subclass replaces it.
     */
    @Override
    protected String getFilesOperationClause() {
        return "to be copied";
    }

    @Override
    protected String getFilesDisplayName() {
        return "Source files or directories";
    }

    /**
     * Tells the base class that copying offers no recursive option but does report progress.
     */
    @Override
    protected boolean isRecursiveSupported() {
        return false;
    }

    @Override
    protected boolean isProgressSupported() {
        return true;
    }

    /**
     * Inherited checks run first, so their exception is thrown before a missing destination is
     * reported.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(DESTINATION_FILE, bean);
    }

    /**
     * Only when the target list's keys include "archive" is the root switched to ARCHIVE;
     * otherwise the action keeps its own default root.
     */
    @Override
    public void initializeAction(Action action, List<String> visibleKeys) {
        if (visibleKeys.contains("archive")) {
            ((CopyFileAction) action).setDestinationRoot(ArchiveFileOperationRoot.ARCHIVE);
        }
    }
}
