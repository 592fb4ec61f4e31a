/*
 * Supplies the license settings hooks for this application. Key validation goes to a new
 * LicenseKeyChecker on each call, and license-server errors are passed on to the application's
 * onLicenseServerError. Fixed values are returned for the product suffix, license count and
 * machine id. isOneShot follows whether the application reports IDE mode.
 */
package com.melmedor.config.license;

import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseClient;
import com.melmedor.ExeApplication;

public class DefaultSettingsStore extends LicenseConfig {
    private static final int KEY_SEGMENT_LENGTH = 11;

    @Override
    protected boolean isOneShot() {
        return !!ExeApplication.getInstance().isIde();
    }

    @Override
    protected int validateKey(String key) {
        return new LicenseKeyChecker().validateKey(key);
    }

    @Override
    public String getProductSuffix() {
        return "E0";
    }

    @Override
    protected int getAttempts() {
        // Returns the KEY_SEGMENT_LENGTH constant, 11.
        return KEY_SEGMENT_LENGTH;
    }

    @Override
    protected LicenseClient.ShutdownListener getShutdownListener() {
        return message -> ExeApplication.getInstance().onLicenseServerError(message);
    }

    @Override
    protected int getLicenseCount() {
        return 0;
    }

    @Override
    protected String getMachineId() {
        return "melmedor";
    }
}
