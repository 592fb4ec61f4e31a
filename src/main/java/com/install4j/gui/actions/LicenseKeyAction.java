/*
 * Action that opens the license key dialog over the given frame.
 */
package com.install4j.gui.actions;

import com.welneria.internal.gui.BaseFrame;
import com.welneria.internal.gui.ButtonAction;
import com.welneria.internal.gui.CommonIcons;
import com.install4j.InstallerGui;
import com.install4j.config.settings.EditionDialogProvider;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class LicenseKeyAction extends ButtonAction {

    private static final Icon smallIcon = InstallerGui.loadIcon("license_16.png");

    private BaseFrame frame;

    public LicenseKeyAction(BaseFrame frame) {
        this.frame = frame;
        putValue(NAME, "Enter License Key");
        putValue(SMALL_ICON, smallIcon);
        // The large icon comes from the shared CommonIcons set instead of being loaded in this
        // class.
        putValue("largeIcon", CommonIcons.licenseIcon);
        putValue(SHORT_DESCRIPTION, "Enter your license key for install4j");
    }

    public void actionPerformed(ActionEvent e) {
        // The frame is cast to Window, so at runtime it must be an AWT window subclass or this
        // line throws ClassCastException.
        new EditionDialogProvider().showOverWindow((Window) frame);
    }
}
