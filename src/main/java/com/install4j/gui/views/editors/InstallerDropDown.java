/*
 * Combo box of the project's applications, leaving out the installer and uninstaller types; every
 * entry gets the same small icon, and validate() requires a selection.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.wizard.WizardPage;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.config.actions.ApplicationType;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.ProjectFrame;
import com.install4j.gui.views.installer.application.ApplicationListItem;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class InstallerDropDown extends ConfigEntryComboBox {
    public InstallerDropDown(ProjectFrame frame) {
        super(frame);
    }

    @Override
    protected Icon getIcon(ConfigEntry configEntry) {
        return ApplicationListItem.smallIcon;
    }

    @Override
    protected void addEntries(String selectedId, ProjectConfig projectConfig, @Nullable MergedProject mergedProject) {
        for (ApplicationConfig config : projectConfig.getStylesSection().getApplications()) {
            final String id = config.getId();
            // Entries whose ID equals the install or uninstall type's ID are skipped; all others
            // are added and may be preselected by addEntry().
            if (!id.equals(ApplicationType.INSTALL.getId()) && !id.equals(ApplicationType.UNINSTALL.getId())) {
                addEntry(config, mergedProject, selectedId);
            }
        }
    }

    public boolean validate(WizardPage page) {
        ConfigEntry selectedEntry = getSelectedEntry();
        // Null covers both no selection and the "[Select one]" placeholder. The wizard is sent
        // back to this page before the message is shown and focus returns to the box.
        if (selectedEntry == null) {
            page.goToPage(page.getName());
            InstallerGui.showInfo(page.getParentWindow(), "Please select an installer application.", null, 2);
            requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
