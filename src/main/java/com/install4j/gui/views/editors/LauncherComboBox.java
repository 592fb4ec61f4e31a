/*
 * Combo box of the project's launchers, optionally narrowed to one executable mode and optionally
 * without services; validate() requires a selection.
 */
package com.install4j.gui.views.editors;

import com.melmedor.config.ExecutableMode;
import com.welneria.internal.wizard.WizardPage;
import com.install4j.InstallerGui;
import com.install4j.config.ProjectConfig;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.config.settings.MergedProject;
import com.install4j.gui.ProjectFrame;

import org.jetbrains.annotations.Nullable;

public class LauncherComboBox extends ConfigEntryComboBox {
    /**
     * Null means launchers of every executable mode are listed.
     */
    private ExecutableMode launcherType = null;
    private boolean includeServices = true;


    public LauncherComboBox(ProjectFrame frame) {
        super(frame);
    }

    public ConfigEntry getSelectedLauncher() {
        return getSelectedEntry();
    }

    /**
     * Both filters are read inside addEntries(), so a change takes effect on the next reload().
     */
    public void setIncludeServices(boolean includeServices) {
        this.includeServices = includeServices;
    }

    @Override
    protected void addEntries(String selectedId, ProjectConfig projectConfig, @Nullable MergedProject mergedProject) {
        for (LauncherConfig launcher : projectConfig.getActionsSection().getItems()) {
            // skip inconsistent service entries and, if requested, all services
            if ((!launcher.isService() && launcher.getSettings().getLauncherSettings().getExecutableMode() == ExecutableMode.SERVICE) || (!includeServices && launcher.isService())) continue;
            // After the skips, a non-null launcherType admits only launchers whose mode matches
            // it. For example, SERVICE together with includeServices set to false lists nothing.
            if (launcherType == null || launcher.getSettings().getLauncherSettings().getExecutableMode() == launcherType) {
                addEntry(launcher, mergedProject, selectedId);
            }
        }
    }

    public void setLauncherType(ExecutableMode launcherType) {
        this.launcherType = launcherType;
    }

    public boolean validate(WizardPage page) {
        ConfigEntry activationKey = getSelectedLauncher();
        // With no selection, the wizard is sent to this page, a message is shown, the box gets
        // focus and the check fails.
        if (activationKey == null) {
            page.goToPage(page.getName());
            InstallerGui.showInfo(page.getParentWindow(), "Please select a launcher.", null, 2);
            requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
