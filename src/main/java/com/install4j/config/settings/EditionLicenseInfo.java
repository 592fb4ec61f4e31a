/*
 * Holds the license state and tracks whether the current key unlocks the multi-platform edition.
 * validateKey runs LicenseChecker and stores its valid flag as that edition flag.
 * EditionSelectionPanel calls setEdition before validation, so getLicenseCount and onCheckResult
 * see the chosen edition. onCheckResult then resets the edition to 0.
 */
package com.install4j.config.settings;

import com.welneria.internal.license.LicenseClient;
import com.welneria.internal.license.LicenseConfig;
import com.install4j.Install4JApplication;
import com.install4j.config.ApplicationContext;

public class EditionLicenseInfo extends LicenseConfig {
    public static final int DEFAULT_MULTI_PLATFORM_EDITION = 99;
    public static final int DEFAULT_WINDOWS_EDITION = 89;

    /**
     * True for the multi-platform edition; read by isMultiPlatform and getProductSuffix.
     */
    private boolean enabled = false;
    /**
     * Edition chosen in the dialog, or 0 when none is pending; at 0 the floating multi-platform
     * setting of the application context decides instead.
     */
    private int edition = 0;

    public boolean isMultiPlatform() {
        return enabled;
    }

    @Override
    protected int validateKey(String associatedName) {
        LicenseChecker licenseChecker = new LicenseChecker();
        LicenseChecker.LicenseCheckResult licenseCheckResult = licenseChecker.checkLicense(associatedName);
        enabled = licenseCheckResult.isValid();
        return licenseCheckResult.getCode();
    }

    @Override
    public String getProductSuffix() {
        // For example a multi-platform state gives "IM9", any other "IW9".
        return (enabled ? "IM" : "IW") + LicenseChecker.PRODUCT_VERSION;
    }

    @Override
    protected boolean isOneShot() {
        // Checks are one-shot unless auto-evaluation is disabled.
        if (Install4JApplication.getInstance().isAutoEvalDisabled()) {
            return false;
        }

        return true;
    }

    @Override
    protected void onCheckResult(boolean enabled) {
        if (enabled) {
            if (edition > 0) {
                this.enabled = edition == DEFAULT_MULTI_PLATFORM_EDITION;
            } else {
                this.enabled = ApplicationContext.getInstance().isFloatingMultiPlatform();
            }
        }
        edition = 0;
    }

    @Override
    protected int getLicenseCount() {
        // A pending edition wins; otherwise the floating setting picks one of the two edition
        // constants.
        if (edition > 0) {
            return edition;
        }
        return ApplicationContext.getInstance().isFloatingMultiPlatform() ? DEFAULT_MULTI_PLATFORM_EDITION : DEFAULT_WINDOWS_EDITION;
    }

    @Override
    protected LicenseClient.ShutdownListener getShutdownListener() {
        return disableInstaller -> Install4JApplication.getInstance().onLicenseShutdown(disableInstaller);
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    protected int getProductVersion() {
        return LicenseChecker.PRODUCT_VERSION;
    }

    @Override
    protected String getMachineId() {
        return "install4j";
    }
}
