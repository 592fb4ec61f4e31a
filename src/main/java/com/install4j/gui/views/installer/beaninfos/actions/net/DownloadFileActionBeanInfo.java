/*
 * Describes the properties of the action that downloads a URL into a target file. Construction
 * first runs the shared HTTP and download setup, during which the addRequestProperties override
 * inserts the target file before the request headers. It then adds retry, digest checking,
 * progress and delete-on-exit options. The digest algorithm, digest URL and silent failure options
 * are children of "Check digest" and are shown only while it is true. The default elevation is set
 * to ELEVATE, and validation additionally requires a target file.
 */
package com.install4j.gui.views.installer.beaninfos.actions.net;

import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.gui.views.installer.beaninfos.InheritedBeanInfo;
import com.install4j.gui.views.installer.beaninfos.helpers.CommonProperties;
import com.install4j.runtime.beans.actions.net.DownloadFileAction;

@InheritedBeanInfo
public class DownloadFileActionBeanInfo extends DownloadActionBeanInfo {
    
    private static final String targetFileProperty = "targetFile";
    private static final String retryIfInterruptedProperty = "retryIfInterrupted";
    private static final String checkDigestProperty = "checkDigest";
    private static final String digestUrlProperty = "digestUrl";
    private static final String dontAskForRetryProperty = "dontAskForRetry";
    private static final String showProgressProperty = "showProgress";
    private static final String deleteOnExitProperty = "deleteOnExit";
    private static final String showFileNameProperty = "showFileName";

    public DownloadFileActionBeanInfo() {
        // Passes the fixed category and constant flags along with DownloadFileAction.class.
        // getBeanClass() used below then returns that class.
        super("Download file", "Download a URL and save it to a file", "HTTP and network", true, false, null, DownloadFileAction.class);
        addPropertyDescriptor(Install4JPropertyDescriptor.create(retryIfInterruptedProperty, getBeanClass(), "Retry if interrupted",
                "If selected, ask the user to retry if a successfully started download is interrupted."));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(checkDigestProperty, getBeanClass(), "Check digest",
                "If selected, the action will try to download a file named <tt>sha256sums</tt> or <tt>md5sums</tt> from either the directory of the above URL or from the optional URL given below. If the download is successful and the file contains an entry for the target file name, it will be checked. If the checksums do not match and the \"Silent failure\" option is not selected, a dialog will be shown that offers the possibility to retry the download."));
        // Uses a literal property name rather than a constant, so renaming the bean property
        // requires editing this string directly.
        addPropertyDescriptor(dependOnCheckDigest(Install4JPropertyDescriptor.create("digestAlgorithm", getBeanClass(), "Digest algorithm",
                "The digest algorithm to use. This also determines the file name for the digest URL.")));
        addPropertyDescriptor(dependOnCheckDigest(Install4JPropertyDescriptor.create(digestUrlProperty, getBeanClass(), "Optional digest file URL",
                "An optional URL for the digest file. If specified, only this URL will be used.")));
        addPropertyDescriptor(dependOnCheckDigest(Install4JPropertyDescriptor.create(dontAskForRetryProperty, getBeanClass(), "Silent failure",
                "If selected, the action will fail immediately if a mismatch in the checksums occurs. Otherwise the user will be presented with a dialog box that explains the failure and offers the possibility to retry the download.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(showProgressProperty, getBeanClass(), "Show progress",
                "If selected, and a progress bar is available on the current screen, the action will show its progress in the progress bar."));
        // Makes "Show file name" a child of "Show progress". Unlike dependOnCheckDigest, no
        // visibility rule is set here.
        addPropertyDescriptor(CommonProperties.withParentProperty(showProgressProperty, Install4JPropertyDescriptor.create(showFileNameProperty, getBeanClass(), "Show file name",
                "If selected, the name of the downloaded file and the target directory will be displayed. This setting has no effect if \"Show progress\" is not selected.")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(deleteOnExitProperty, getBeanClass(), "Delete downloaded file on exit",
                "If selected, the downloaded file will be deleted when the installer application terminates."));
        // Sets the default elevation type for new actions of this kind.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
    }

    @Override
    protected String getUrlShortDescription() {
        return "The URL from which the file should be downloaded." + TEXT_URL_FORMAT;
    }

    /**
     * Invoked from the base constructor, so the target file is registered right after the URL and
     * before the request headers added by super.
     */
    @Override
    protected void addRequestProperties() {
        addPropertyDescriptor(Install4JPropertyDescriptor.create(targetFileProperty, getBeanClass(), "Target file",
                "The file to which the downloaded URL will be saved."));
        super.addRequestProperties();
    }

    /**
     * Attaches a descriptor under "Check digest" with a visibility rule.
     * Boolean.TRUE.equals(object) means both false and null hide the child.
     */
    private Install4JPropertyDescriptor dependOnCheckDigest(Install4JPropertyDescriptor propertyDescriptor) {
        propertyDescriptor.setParentProperty(checkDigestProperty);
        propertyDescriptor.setVisibilityDiscriminator((bean, object) -> Boolean.TRUE.equals(object));
        return propertyDescriptor;
    }

    /**
     * Runs the base URL checks first, then requires a target file. The digest URL is not validated
     * here even when checking is enabled.
     */
    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        super.validateBean(bean);
        checkNotEmpty(targetFileProperty, bean);
    }
}
