/*
 * The concrete license panel for this application. It uses the non-compact layout and opens
 * LicenseDialogFlow when a license is entered or changed. It shows the purchase URL as the info
 * link and reads the license state from the shared CommonConfig settings. The product name shown
 * in the texts is the application's VERSION constant.
 */
package com.melmedor.config.license;

import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseDialog;
import com.melmedor.ExeApplication;
import com.melmedor.config.CommonConfig;

import java.net.URL;

import javax.swing.JComponent;

public class MelmedorLicensePanel extends LicensePanel {
    public MelmedorLicensePanel(JComponent owner) {
        // false selects the non-compact layout, so each card's button gets a "skip" constraint
        // rather than "newline".
        super(owner, false);
    }

    @Override
    protected LicenseDialog createLicenseFlow() {
        return new LicenseDialogFlow();
    }

    @Override
    protected String getProductName() {
        return ExeApplication.VERSION;
    }

    @Override
    protected LicenseConfig getLicense() {
        // Same settings object that MelmedorLicenseDialog edits.
        return CommonConfig.initFiles().getSettings();
    }

    @Override
    protected URL getInfoUrl() {
        return ExeApplication.PURCHASE_URL;
    }
}
