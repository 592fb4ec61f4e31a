/*
 * Editor metadata for the action that unpacks an external zip file into a chosen directory. The
 * constructor registers the zip file and destination as file descriptors, the overwrite and
 * uninstall modes, a progress flag, UNIX file and directory access modes, and three checkbox flags
 * for shared files and delayed replacement with reboot. OverwriteMode and UninstallMode are
 * registered with ActionPropertyHelper at the end, after every descriptor has been added.
 * validateBean requires the zip file and the destination directory and checks nothing else.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.ActionBeanInfo;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.FilePropertyDescriptor;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.gui.views.installer.beaninfos.util.ActionFlagHelper;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.files.InstallExternalZipFileAction;

public class InstallExternalZipFileActionBeanInfo extends ActionBeanInfo implements BeanValidator {
    /**
     * The constants fall into groups: source and target, handling modes, UNIX access modes, and
     * the flags shared, showProgress, delay and triggerReboot.
     */
    private static final String zipFile = "zipFile";
    private static final String destinationDirectory = "destinationDirectory";
    private static final String overwriteMode = "overwriteMode";
    private static final String uninstallMode = "uninstallMode";
    private static final String mode = "mode";
    private static final String dirMode = "dirMode";

    private static final String shared = "shared";
    private static final String showProgress = "showProgress";

    private static final String delay = "delay";
    private static final String triggerReboot = "triggerReboot";

    public InstallExternalZipFileActionBeanInfo() {
        super("Install content of a zip file", "Installs the content of an external zip file to an arbitrary location. This action " +
                "will be automatically reverted by the 'Uninstall files' action.", "File operations", true, true,
                null, InstallExternalZipFileAction.class);

        // FILES_ONLY for the zip and DIRECTORIES_ONLY for the destination limit each selection to
        // the kind of path its property expects.
        addPropertyDescriptor(FilePropertyDescriptor.create(zipFile, getBeanClass(),
                "Zip file", "The zip file that contains the content to be installed.", FileSelectionMode.FILES_ONLY));
        addPropertyDescriptor(FilePropertyDescriptor.create(destinationDirectory, getBeanClass(), "Destination directory",
                "The destination directory. " +
                "Relative directory information in the zip file will be added to this value", FileSelectionMode.DIRECTORIES_ONLY));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(overwriteMode, getBeanClass(), "Overwrite mode", "How to handle an existing destination file."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(uninstallMode, getBeanClass(), "Uninstall mode", "The mode how the uninstaller should handle files created with this action."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(showProgress, getBeanClass(),
                "Show progress", "If the action should show its progress with the progress " +
                "bar and the detail message."));

        // mode and dirMode are wrapped with ActionFlagHelper.markFileMode, and the descriptor that
        // helper returns is the one added.
        addPropertyDescriptor(ActionFlagHelper.markFileMode(Install4JPropertyDescriptor.create(mode, getBeanClass(),
                "File access mode", "The UNIX access mode of installed files.")));
        addPropertyDescriptor(ActionFlagHelper.markFileMode(Install4JPropertyDescriptor.create(dirMode, getBeanClass(),
                "Dir access mode", "The UNIX access mode of installed directories.")));

        // shared, delay and triggerReboot go through markCheckbox, while showProgress above is
        // added without a helper.
        addPropertyDescriptor(ActionFlagHelper.markCheckbox(Install4JPropertyDescriptor.create(shared, getBeanClass(),
                "Shared file", "If the file should be registered as a shared file.")));

        addPropertyDescriptor(ActionFlagHelper.markCheckbox(Install4JPropertyDescriptor.create(delay, getBeanClass(),
                "Delay if necessary", "If selected and a destination file cannot be replaced, the operation will be scheduled for " +
                "the next reboot. The variable sys.rebootRequired will be set to Boolean.TRUE in this case.")));
        // Per the texts, triggerReboot only matters when delay has postponed an operation, yet the
        // two are registered as independent properties with no parent link.
        addPropertyDescriptor(ActionFlagHelper.markCheckbox(Install4JPropertyDescriptor.create(triggerReboot, getBeanClass(),
                "Trigger reboot if required", "If selected and an operation is delayed until reboot, the user will be asked for " +
                "a reboot automatically at the end of installation.")));

        // Two separate single-element calls register OverwriteMode and UninstallMode; both run
        // after all descriptors have been added.
        ActionPropertyHelper.registerEnumTypes(new Class[]{OverwriteMode.class}, this);
        ActionPropertyHelper.registerEnumTypes(new Class[]{UninstallMode.class}, this);
    }

    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(zipFile, bean);
        checkNotEmpty(destinationDirectory, bean);
    }
}
