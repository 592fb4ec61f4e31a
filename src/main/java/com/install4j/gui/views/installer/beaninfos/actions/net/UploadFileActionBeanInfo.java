/*
 * Describes the upload action. The file to upload is registered before the URL through the
 * addTopProperties hook. After the shared HTTP setup, the constructor adds the upload method,
 * retry and progress properties, with "Show file name" as a child of "Show progress". Validation
 * adds a non-empty check on the file to the base URL checks.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.google.common.base.Joiner;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.net.HttpUploadMethod;
import com.install4j.runtime.beans.actions.net.UploadFileAction;

@InheritedBeanInfo
public class UploadFileActionBeanInfo extends AbstractHttpRequestActionBeanInfo {

    private static final String fileProperty = "file";
    private static final String retryIfInterruptedProperty = "retryIfInterrupted";
    private static final String showProgressProperty = "showProgress";
    private static final String showFileNameProperty = "showFileName";
    private static final String uploadMethodProperty = "uploadMethod";

    public UploadFileActionBeanInfo() {
        // The constant flags and category match the download action. Since addRequestProperties is
        // not overridden, the request headers directly follow the URL.
        super("Upload file", "Upload a file to an HTTP server with a POST request.", "HTTP and network", true, false, null, UploadFileAction.class);
        // The help text lists the HttpUploadMethod values joined with ", ", so it follows that
        // enum's constants.
        addPropertyDescriptor(Install4JPropertyDescriptor.create(uploadMethodProperty, getBeanClass(), "Upload method",
                "The request method for the HTTP protocol can be one of " + Joiner.on(", ").join(HttpUploadMethod.values()) + ". "));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(retryIfInterruptedProperty, getBeanClass(), "Retry if interrupted",
                "If selected, ask the user to retry if a successfully started upload is interrupted."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showProgressProperty, getBeanClass(), "Show progress",
                "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
        addPropertyDescriptor(CommonProperties.withParentProperty(showProgressProperty, Install4JPropertyDescriptor.create(showFileNameProperty, getBeanClass(), "Show file name",
                "If selected, the name of the uploaded file and the target directory will be displayed. This setting has no effect if \"Show progress\" is not selected.")));
    }

    /**
     * Runs from the base constructor before the URL is added, which puts the file property ahead
     * of the URL.
     */
    @Override
    protected void addTopProperties() {
        super.addTopProperties();
        addPropertyDescriptor(Install4JPropertyDescriptor.create(fileProperty, getBeanClass(), "File",
                "The file that will be uploaded."));
    }

    @Override
    protected String getUrlShortDescription() {
        return "The URL to which the file should be uploaded." + TEXT_URL_FORMAT;
    }

    /**
     * The base URL checks run first. A missing file throws BeanValidationException after the URL
     * has passed.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(fileProperty, bean);
    }
}
