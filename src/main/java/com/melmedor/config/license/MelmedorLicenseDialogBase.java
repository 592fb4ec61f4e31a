/*
 * A shared license-entry panel that turns each rejection case into a message box with a follow-up
 * action. Subclasses supply the license settings, the support address and the web product id, and
 * the constructor stores the product name and web URL. For an invalid key, choosing "Send mail"
 * opens a support redirect whose query carries the entered key; a key for another product gets the
 * same choice. For a key from a previous or newer release, "Visit web site" opens a page in the
 * browser. An expired key and plain warnings only show an information box.
 */
package com.melmedor.config.license;

import com.welneria.internal.license.LicenseConfig;
import com.welneria.internal.license.LicenseEntryPanel;
import com.melmedor.ExeApplication;
import com.melmedor.Resources;
import com.install4j.api.Util;

import java.awt.Component;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public abstract class MelmedorLicenseDialogBase extends LicenseEntryPanel {
    /**
     * Appears in the message texts; in the other-product case it is also the product parameter of
     * the support query.
     */
    private String productName;
    /**
     * Opened only from showLicensePreviousMessage.
     */
    private URL webUrl;

    public MelmedorLicenseDialogBase(Component parent, String productName, URL webUrl) {
        super(parent);
        this.productName = productName;
        this.webUrl = webUrl;
    }

    @Override
    public abstract LicenseConfig getLicenseInfo();

    protected abstract String getSupportEmail();

    protected abstract String getWebProductId();

    @Override
    protected void showLicenseExpiredMessage() {
        Resources.showInfo(parent, "The license key you entered has already expired.", null, 0);
    }

    @Override
    protected void showLicenseInvalidMessage() {
        // Index 1 of the choices is "Send mail" and triggers the redirect; any other result just
        // closes the box.
        if (Resources.askChoice(parent, "Invalid license", "The license key you have entered is invalid for this version of " + productName + ".\nIf you believe that this is an error, please\nsend the license key to " + getSupportEmail(), new String[]{"Enter new key", "Send mail"}, 0) == 1) {
            // The description is URL-encoded as ISO-8859-1, and the key is placed between > and <,
            // which marks where it starts and ends even if it has spaces around it.
            ExeApplication.getInstance().showRedirectUrl("support", "product=" + getWebProductId() + "&type=installation&description=" + URLEncoder.encode("Problem with invalid licence key\nLicense Key: >" + getEnteredKey() + "<", StandardCharsets.ISO_8859_1));
        }
    }

    @Override
    protected void showLicensePreviousMessage() {
        if (Resources.askChoice(parent, "Invalid license",
                "The license key you have entered is only valid for a previous major release of " + productName +
                        ".\nYou can get an evaluation key for the current version at " + ExeApplication.DOWNLOAD_URL.toString(),
                new String[]{"Enter new key", "Visit web site"}, 0) == 1) {
            // Opens the webUrl passed to the constructor, while the message text names
            // DOWNLOAD_URL.
            Util.showUrl(webUrl);
        }
    }

    @Override
    protected void showLicenseNewerMessage() {
        if (Resources.askChoice(parent, "Invalid license", "The license key you have entered is only valid for a more recent major release of " + productName + ".\nYou can download it on " + ExeApplication.DOWNLOAD_URL.toString(), new String[]{"Enter new key", "Visit web site"}, 0) == 1) {
            // Here the URL named in the message and the URL opened are the same DOWNLOAD_URL.
            Util.showUrl(ExeApplication.DOWNLOAD_URL);
        }
    }

    @Override
    protected void showLicenseOtherProductMessage() {
        // Offers the same two choices and the same description encoding as the invalid-key case,
        // with a description that names a different product.
        if (Resources.askChoice(
                parent,
                "Invalid license",
                "The license key you have entered is only valid for a different product.\nIf you believe that this is an error, please send the license key to\nsupport@product-vendor.example",
                new String[]{"Enter new key", "Send mail"}, 0) == 1) {
            ExeApplication.getInstance().showRedirectUrl("support",
                    "product=" + productName + "&type=installation&description=" + URLEncoder.encode("Problem with license key for different product\nLicense Key: >" + getEnteredKey() + "<", StandardCharsets.ISO_8859_1));
        }
    }

    @Override
    protected void showWarningMessage(String msg) {
        Resources.showInfo(parent, msg, null, 2);
    }

}
