/*
 * Describes installing an external ZIP's content through the shared ZIP-extraction base, adding
 * overwrite and uninstall modes plus Windows-only shared-file, delayed-replacement and reboot
 * options. Unlike the copy descriptor, these five properties carry no visibility condition, and
 * there are no root selectors or action-list initializer. getExtractionOperation gives the base
 * the verb "installed".
 */
package com.install4j.gui.views.installer.beaninfos.actions.files;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.gui.views.installer.beaninfos.helpers.PropertyCategories;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.runtime.beans.actions.files.InstallExternalZipFileAction;

@InheritedBeanInfo
public class InstallExternalZipFileActionBeanInfo extends AbstractExtractZipFileActionBeanInfo {
    private static final String OVERWRITE_MODE = "overwriteMode";
    private static final String UNINSTALL_MODE = "uninstallMode";
    private static final String SHARED = "shared";
    private static final String DELAY = "delay";
    private static final String TRIGGER_REBOOT = "triggerReboot";

    public InstallExternalZipFileActionBeanInfo() {
        // The second flag is true here, where the plain extraction descriptor passes false; the
        // other arguments match it.
        super("Install content of a ZIP file", "Installs the content of an external ZIP file to an arbitrary location. " +
                "This action will be automatically reverted by the 'Uninstall files' action.", "ZIP files and archives", true, true, null, InstallExternalZipFileAction.class);
        // Same property names as the copy descriptor's options, but always visible here.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(OVERWRITE_MODE, getBeanClass(), "Overwrite mode", "How to handle an existing destination file."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(UNINSTALL_MODE, getBeanClass(), "Uninstall mode", "The mode how the uninstaller should handle files created with this action."));
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(SHARED, getBeanClass(), "Shared file", "If the file should be registered as a shared file.")));
        // Delay and reboot form a pair: by their help texts, triggering a reboot only matters when
        // a replacement was postponed.
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(DELAY, getBeanClass(), "Delay if necessary", "If selected and a destination file cannot be replaced, the operation will be scheduled for the next reboot. The variable sys.rebootRequired will be set to Boolean.TRUE in this case.")));
        addPropertyDescriptor(PropertyCategories.windowsCategory(Install4JPropertyDescriptor.create(TRIGGER_REBOOT, getBeanClass(), "Trigger reboot if required", "If selected and an operation is delayed until reboot, the user will be asked for a reboot automatically at the end of installation.")));
    }

    @Override
    protected String getExtractionOperation() {
        return "installed";
    }
}
