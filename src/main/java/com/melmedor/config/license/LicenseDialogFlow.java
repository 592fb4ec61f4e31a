/*
 * Supplies the license dialog's entry panel and, once a license is accepted, saves the shared
 * configuration files.
 */
package com.melmedor.config.license;

import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.LicenseEntryPanel;
import com.melmedor.config.CommonConfig;

public class LicenseDialogFlow extends LicenseDialog {
    @Override
    protected LicenseEntryPanel createModel() {
        // Passes this dialog as the parent component of the entry panel.
        return new MelmedorLicenseDialog(this);
    }

    @Override
    protected void onAccepted() {
        try {
            // The catch covers any Exception, including one thrown by initFiles before save is
            // reached.
            CommonConfig.initFiles().save();
        } catch (Exception e) {
            // saving failures are ignored
        }
    }
}
