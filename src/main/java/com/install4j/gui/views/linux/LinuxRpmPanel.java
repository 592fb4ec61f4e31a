/*
 * Media view for RPM packages: it reuses the shared Linux package layout and supplies
 * RpmOptionsPage, a LinuxRpmConfig built from the project config, and the RPM icon.
 */
package com.install4j.gui.views.linux;

import com.install4j.config.ProjectConfig;
import com.install4j.config.installer.LinuxRpmConfig;
import com.install4j.gui.views.platforms.MediaTypeIcons;
import com.install4j.gui.views.platforms.SettingEditor;
import com.install4j.gui.views.platforms.WizardContext2;

import javax.swing.Icon;

public class LinuxRpmPanel extends LinuxPackagePanel {
    private static final String RPM_TITLE = "Linux RPM";

    public LinuxRpmPanel() {
        super(RPM_TITLE);
    }

    @Override
    protected SettingEditor createPackagePanel(WizardContext2 model) {
        // Supplies the page that LinuxPackagePanel lists third in createFileEntries.
        return new RpmOptionsPage(model);
    }

    @Override
    public void applyConfiguration(ProjectConfig projectConfig) {
        // Each call selects a new LinuxRpmConfig built from the given project config.
        setSelectedMedia(new LinuxRpmConfig(projectConfig));
    }

    public Icon getIcon() {
        return MediaTypeIcons.rpmIcon16;
    }
}
