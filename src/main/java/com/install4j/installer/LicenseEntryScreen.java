/*
 * Installer screen that shows a license entry panel and applies the entered license when the user
 * advances. createComponent builds the panel that next later reads, so it must run first. After
 * applying, next refreshes application configuration and state before returning the apply result.
 */
package com.install4j.installer;

import com.base.app.frame.FrameSupport;
import com.install4j.gui.license.LicensePanel;
import com.install4j.gui.ApplicationManager;
import com.install4j.Configuration;
import com.install4j.Install4JApplication;
import com.install4j.api.Util;
import com.install4j.api.screens.AbstractInstallerScreen;

import javax.swing.JComponent;

public class LicenseEntryScreen extends AbstractInstallerScreen {
    private LicensePanel licensePanel;

    public boolean next() {
        // Whether the screen advances depends only on this result; the refresh below runs even
        // when applying fails.
        boolean ok = licensePanel.applyLicense();

        FrameSupport.reset();
        try {
            Configuration.reload();
            ApplicationManager.getInstance().update();
        } catch (Exception ignored) {}

        return ok;
    }

    public JComponent createComponent() {
        // Runs before the panel is constructed, with a null argument.
        Install4JApplication.initialize(null);
        licensePanel = new LicensePanel(Util.getParentWindow());

        return licensePanel;
    }

    public String getTitle() {
        return "License Information";
    }

    public String getSubTitle() {
        return "Please enter your license information.";
    }

    public boolean isFillVertical() {
        return false;
    }

    public boolean isFillHorizontal() {
        return true;
    }
}
