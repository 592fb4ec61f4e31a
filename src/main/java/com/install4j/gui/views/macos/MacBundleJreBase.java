/*
 * Subclass of JreBundleOptionsPage whose only change is to return false from isBundleTypeVisible.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.jre.JreBundleOptionsPage;

public class MacBundleJreBase extends JreBundleOptionsPage {
    public MacBundleJreBase(WizardContext2 panelView) {
        super(panelView);
    }

    @Override
    protected boolean isBundleTypeVisible() {
        return false;
    }
}
