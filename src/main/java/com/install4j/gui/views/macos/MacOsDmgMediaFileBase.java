/*
 * Common base for macOS media types that carry a DMG installer page. It creates an embedded
 * DmgInstallerPage and supplies the macOS JRE selection page and the bundle JRE options page.
 */
package com.install4j.gui.views.macos;

import com.install4j.gui.views.platforms.WizardContext2;
import com.install4j.gui.views.platforms.PlatformEditorView;
import com.install4j.gui.views.jre.BundledJrePage;
import com.install4j.gui.views.jre.JreBundleOptionsPage;

public abstract class MacOsDmgMediaFileBase extends PlatformEditorView {

    private DmgInstallerPage dmgInstallerPage;

    protected MacOsDmgMediaFileBase(String displayName) {
        super(displayName);
    }

    @Override
    protected void createModels() {
        super.createModels();
        dmgInstallerPage = new DmgInstallerPage(getConfiguration());
        // Built from the shared configuration, like the other models, and flagged through
        // setEmbedded.
        dmgInstallerPage.setEmbedded(true);
    }

    @Override
    protected BundledJrePage createPrimaryModel(WizardContext2 wizardContext) {
        return new JreSelectionPanel(wizardContext);
    }

    @Override
    protected JreBundleOptionsPage createListPanel(WizardContext2 wizardContext) {
        // MacBundleJreBase must be a JreBundleOptionsPage subtype for this return to compile.
        return new MacBundleJreBase(wizardContext);
    }

    public DmgOptionsPage getDmgPage() {
        // Returns the installer subclass under the base type, so createFileEntries can treat every DMG page
        // the same way.
        return dmgInstallerPage;
    }
}
