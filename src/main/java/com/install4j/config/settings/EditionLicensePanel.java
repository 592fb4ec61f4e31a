/*
 * Settings panel for the product license that supplies the product name, info URL and the
 * application's settings object as license, and opens an EditionDialogProvider for license entry.
 */
package com.install4j.config.settings;

import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseDialog;
import com.melmedor.config.license.LicensePanel;
import com.install4j.Install4JApplication;
import com.install4j.config.ApplicationContext;

import java.net.URL;

import javax.swing.JComponent;

public class EditionLicensePanel extends LicensePanel {
    public EditionLicensePanel(JComponent topComponent) {
        super(topComponent, true);
    }

    @Override
    protected LicenseDialog createLicenseFlow() {
        // Each call builds a new dialog.
        return new EditionDialogProvider();
    }

    @Override
    protected String getProductName() {
        return Install4JApplication.PRODUCT_NAME;
    }

    @Override
    protected LicenseConfig getLicense() {
        // This settings object is the one EditionSelectionPanel casts to EditionLicenseInfo.
        return ApplicationContext.getInstance().getSettings();
    }

    @Override
    protected URL getInfoUrl() {
        return Install4JApplication.createUrl(Install4JApplication.PRODUCT_URL);
    }
}
