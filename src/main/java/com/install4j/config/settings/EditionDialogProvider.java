/*
 * License dialog that uses an EditionSelectionPanel as its entry panel and saves the application
 * context once a license is accepted.
 */
package com.install4j.config.settings;

import com.welneria.internal.license.LicenseDialog;
import com.welneria.internal.license.LicenseEntryPanel;
import com.install4j.config.ApplicationContext;

public class EditionDialogProvider extends LicenseDialog {
    @Override
    protected LicenseEntryPanel createModel() {
        return new EditionSelectionPanel(this);
    }

    @Override
    protected void onAccepted() {
        // A failed save is swallowed, so acceptance goes ahead without reporting it.
        try {
            ApplicationContext.getInstance().save();
        } catch (Exception e) {
            // ignore
        }
    }

}
