/*
 * Media view for Debian packages: it reuses the shared Linux package layout and supplies a
 * Deb-specific options page, a LinuxDebConfig built from the project config, and the Debian icon.
 */
package com.install4j.gui.views.linux;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.LinuxDebConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import javax.swing.Icon;

public class LinuxDebPanel extends LinuxPackagePanel {
    private static final String DEB_TITLE = "Linux Deb";

    public LinuxDebPanel() {
        super(DEB_TITLE);
    }

    @Override
    protected SettingEditor createPackagePanel(WizardContext2 model) {
        // Supplies the page that LinuxPackagePanel lists third in createFileEntries.
        return new DebPackageOptionsPanel(model);
    }

    @Override
    public void applyConfiguration(ProjectConfig projectConfig) {
        // Each call selects a new LinuxDebConfig built from the given project config.
        setSelectedMedia(new LinuxDebConfig(projectConfig));
    }

    public Icon getIcon() {
        return MediaTypeIcons.debianIcon16;
    }
}
