/*
 * Editor metadata for the file download action: the inherited constructor first registers
 * showError and askForProxy, then this constructor adds the URL, target file, progress, file name
 * and delete-on-exit properties. validateBean requires a URL that also passes
 * ActionPropertyHelper.checkUrl, and a target file.
 */
package com.install4j.gui.views.installer.beaninfos.actions;

import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.util.ActionPropertyHelper;
import com.install4j.runtime.beans.actions.update.DownloadFileAction;

public class DownloadFileActionBeanInfo extends DownloadActionBeanInfo implements BeanValidator {
    /**
     * These five constants name only the properties added here; showError and askForProxy are
     * private to DownloadActionBeanInfo and not visible in this class.
     */
    private static final String url = "url";
    private static final String targetFile = "targetFile";
    private static final String showProgress = "showProgress";
    private static final String deleteOnExit = "deleteOnExit";
    private static final String showFileName = "showFileName";

    public DownloadFileActionBeanInfo() {
        // In order: name, description, category "Update", visible for custom launchers, not
        // visible for the finished screen, no order, and the runtime action class.
        super("Download file", "Download a URL and save it to a file", "Update", true, false, null, DownloadFileAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(url, getBeanClass(), "URL", "The URL from which the file should be downloaded. The URL must start with http://."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(targetFile, getBeanClass(), "Target file", "The file to which the downloaded URL will be saved."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(showProgress, getBeanClass(),
                "Show progress", "If the action should show its progress with the progress bar."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showFileName, getBeanClass(),
                "Show file name", "If selected, the name of the downloaded file and the target directory will be displayed. This " +
                "setting has no effect if \"Show progress\" is not selected."));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(deleteOnExit, getBeanClass(),
                "Delete downloaded file on exit", "If selected, the downloaded file will be deleted when the installer " +
                "application terminates."));
    }

    /**
     * The checks run in sequence: an empty url is caught by checkNotEmpty before checkUrl sees it,
     * and if either call throws, targetFile is not checked, so one call reports at most one
     * problem.
     */
    public void validateBean(Bean bean) throws BeanValidationException {
        checkNotEmpty(url, bean);
        ActionPropertyHelper.checkUrl(url, this, bean);
        checkNotEmpty(targetFile, bean);
    }
}
