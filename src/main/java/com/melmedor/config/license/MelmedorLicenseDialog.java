/*
 * Entry panel for this application's license key. It passes the application name and trial URL to
 * the base class and returns the shared CommonConfig settings as the license being edited. It also
 * answers fixed values: an empty license is allowed, the floating option is hidden,
 * auto-evaluation validity and product version are zero, and there is no auto-evaluation product.
 */
package com.melmedor.config.license;

import com.welneria.internal.license.LicenseConfig;
import com.melmedor.ExeApplication;
import com.melmedor.config.CommonConfig;

import java.awt.Component;

public class MelmedorLicenseDialog extends MelmedorLicenseDialogBase {

    public MelmedorLicenseDialog(Component parent) {
        super(parent, ExeApplication.APP_NAME, ExeApplication.TRIAL_URL);
    }

    @Override
    public LicenseConfig getLicenseInfo() {
        // Same CommonConfig settings object that MelmedorLicensePanel displays.
        return CommonConfig.initFiles().getSettings();
    }

    @Override
    public String getSupportEmail() {
        return "support@product-vendor.example";
    }

    @Override
    protected String getWebProductId() {
        return "melmedor";
    }

    @Override
    protected boolean isAllowEmptyLicense() {
        return true;
    }

    @Override
    protected boolean isShowFloating() {
        return false;
    }

    @Override
    protected int getAutoEvalValidity() {
        return 0;
    }

    @Override
    protected String getAutoEvalProduct() {
        return null;
    }

    @Override
    protected int getProductVersion() {
        return 0;
    }
}
