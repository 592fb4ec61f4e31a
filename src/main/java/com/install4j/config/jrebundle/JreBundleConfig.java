/*
 * Adds JRE bundle settings on top of the superclass's settings: the bundle type, a bundle URL,
 * sharing with its id, and two flags. Each setter fires a change event with the old and new values
 * before assigning. writeExtras and readExtras first let the superclass handle its part, then
 * process the six settings in the same order, reading each one against its current value. Packing
 * is allowed only for static bundles, and pack200 is on by default.
 */
package com.install4j.config.jrebundle;

import com.melmedor.config.VersionedConfig;

import org.jdom2.Element;

/**
 * Bundle options on top of JreBundleConfig2: bundle type, bundle URL, sharing, direct download and
 * install-only-if-necessary.
 */
public class JreBundleConfig extends JreBundleConfig2 {

    public final static String BUNDLE_TYPE_TAG = "bundleType";

    public final static String BUNDLE_URL_TAG = "bundleUrl";

    public final static String SHARED_TAG = "shared";

    public final static String SHARING_ID_TAG = "sharingId";

    public final static String DIRECT_DOWNLOAD_TAG = "directDownload";

    public final static String INSTALL_ONLY_IF_NECESSARY_TAG = "installOnlyIfNecessary";

    /**
     * Each default is also passed to the write calls alongside the current value.
     */
    private static final JreBundleType DEFAULT_BUNDLE_TYPE = JreBundleType.STATIC;

    private static final String DEFAULT_BUNDLE_URL = "";

    private static final boolean DEFAULT_SHARED = false;

    private static final String DEFAULT_SHARING_ID = "";

    private static final boolean DEFAULT_DIRECT_DOWNLOAD = false;

    private static final boolean DEFAULT_INSTALL_ONLY_IF_NECESSARY = false;

    /**
     * Starts as STATIC, the only type for which isPackAllowed returns true.
     */
    private JreBundleType bundleType = DEFAULT_BUNDLE_TYPE;

    private String bundleUrl = DEFAULT_BUNDLE_URL;

    private boolean shared = DEFAULT_SHARED;

    private String sharingId = DEFAULT_SHARING_ID;

    private boolean directDownload = DEFAULT_DIRECT_DOWNLOAD;

    private boolean installOnlyIfNecessary = DEFAULT_INSTALL_ONLY_IF_NECESSARY;

    public JreBundleConfig(VersionedConfig root) {
        super(root);
    }

    @Override
    public boolean isDownloadable() {
        return directDownload;
    }

    public void setDirectDownload(boolean directDownload) {
        fireBooleanChange(DIRECT_DOWNLOAD_TAG, this.directDownload, directDownload);
        this.directDownload = directDownload;
    }

    public JreBundleType getBundleType() {
        return bundleType;
    }

    public void setBundleType(JreBundleType bundleType) {
        fireChange(BUNDLE_TYPE_TAG, this.bundleType, bundleType);
        this.bundleType = bundleType;
    }

    public String getBundleUrl(boolean resolve) {
        // The raw stored URL is what gets saved; the resolve flag only affects what this getter
        // returns through resolveInRoot.
        return resolveInRoot(bundleUrl, resolve);
    }

    public void setBundleUrl(String bundleUrl) {
        fireStringChange(BUNDLE_URL_TAG, this.bundleUrl, bundleUrl);
        this.bundleUrl = bundleUrl;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        fireBooleanChange(SHARED_TAG, this.shared, shared);
        this.shared = shared;
    }

    public String getSharingId() {
        return sharingId;
    }

    /**
     * The sharing id is stored independently of the shared flag, and neither setter checks the
     * other.
     */
    public void setSharingId(String sharingId) {
        fireStringChange(SHARING_ID_TAG, this.sharingId, sharingId);
        this.sharingId = sharingId;
    }


    @Override
    public boolean isCustomizable() {
        return installOnlyIfNecessary;
    }

    public void setInstallOnlyIfNecessary(boolean installOnlyIfNecessary) {
        fireBooleanChange(INSTALL_ONLY_IF_NECESSARY_TAG, this.installOnlyIfNecessary, installOnlyIfNecessary);
        this.installOnlyIfNecessary = installOnlyIfNecessary;
    }

    @Override
    protected void writeExtras(Element element) {
        super.writeExtras(element);
        // The order here matches readExtras, and the superclass part is written before these
        // settings.
        writeEnumIfChanged(element, BUNDLE_TYPE_TAG, bundleType, DEFAULT_BUNDLE_TYPE);
        writeStringIfChanged(element, BUNDLE_URL_TAG, bundleUrl, DEFAULT_BUNDLE_URL);
        writeBooleanIfChanged(element, SHARED_TAG, shared, DEFAULT_SHARED);
        writeStringIfChanged(element, SHARING_ID_TAG, sharingId, DEFAULT_SHARING_ID);
        writeBooleanIfChanged(element, DIRECT_DOWNLOAD_TAG, directDownload, DEFAULT_DIRECT_DOWNLOAD);
        writeBooleanIfChanged(element, INSTALL_ONLY_IF_NECESSARY_TAG, installOnlyIfNecessary, DEFAULT_INSTALL_ONLY_IF_NECESSARY);
    }

    @Override
    protected void readExtras(Element element) {
        super.readExtras(element);
        // Each current value serves as the fallback, so settings absent from the element keep what
        // the object already holds.
        bundleType = (JreBundleType) readEnum(element, BUNDLE_TYPE_TAG, bundleType);
        bundleUrl = readString(element, BUNDLE_URL_TAG, bundleUrl);
        shared = readBoolean(element, SHARED_TAG, shared);
        sharingId = readString(element, SHARING_ID_TAG, sharingId);
        directDownload = readBoolean(element, DIRECT_DOWNLOAD_TAG, directDownload);
        installOnlyIfNecessary = readBoolean(element, INSTALL_ONLY_IF_NECESSARY_TAG, installOnlyIfNecessary);
    }

    @Override
    protected boolean defaultUsePack200() {
        return true;
    }

    @Override
    public boolean isPackAllowed() {
        // Example: a bundle whose type has been changed from STATIC reports packing as not
        // allowed, whatever the pack200 default.
        return bundleType == JreBundleType.STATIC;
    }
}
