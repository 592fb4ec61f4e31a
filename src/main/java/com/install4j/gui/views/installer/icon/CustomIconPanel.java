/*
 * Adapts the shared icon panel to the application selected in the installer's screens-and-actions
 * panel. Settings are read from that panel and written back onto the selected application bean and
 * its config. A local flag records whether anything was edited since the controls were last
 * filled. The owning dialog uses that flag to decide whether to mark the project modified or to
 * ask before discarding.
 */
package com.install4j.gui.views.installer.icon;

import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.install4j.InstallerGui;
import com.install4j.api.beans.ExternalFile;
import com.install4j.config.actions.ApplicationConfig;
import com.install4j.gui.views.icon.AbstractIconPanel;
import com.install4j.gui.views.icon.IconSettings;
import com.install4j.gui.views.installer.application.ScreensAndActionsPanel;
import com.install4j.runtime.beans.applications.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CustomIconPanel extends AbstractIconPanel {
    private ScreensAndActionsPanel installer;
    /**
     * Set by modified(), cleared at the end of updateControls, and read through createComponents.
     */
    private boolean modified;

    public CustomIconPanel(ScreensAndActionsPanel installer) {
        super(installer.getFrame());
        this.installer = installer;
    }

    public boolean createComponents() {
        return modified;
    }

    @Override
    public void modified() {
        modified = true;
    }

    @Override
    public void updateControls() {
        super.updateControls();
        // Cleared after the base class refreshes the controls, so a freshly loaded panel reports
        // no changes.
        modified = false;
    }

    @Override
    public IconSettings getSettings() {
        return installer.createIconInfo();
    }

    @Override
    public void applySettings(IconSettings settings) {
        ApplicationConfig appConfig = installer.getSelectedApplication();
        // The custom-icon flag and the image list go onto this bean, while the Windows and macOS
        // icon files further down go onto the config.
        Application application = (Application) appConfig.getOrInstantiateBean();
        application.setUseCustomIcon(settings.isCustomized());
        File[] files = settings.getFiles();
        List<ExternalFile> externalFiles = new ArrayList<>();
        // A null file array leaves the list empty, so the application gets an empty image list
        // rather than a null one.
        if (files != null) {
            for (File file : files) {
                externalFiles.add(new ExternalFile(file.getPath()));
            }
        }
        application.setCustomIconImageFiles(externalFiles);
        appConfig.setCustomIcoFile(settings.getWindowsIcon());
        appConfig.setCustomIcnsFile(settings.getMacIcon());
    }

    @Override
    protected String getCheckBoxText() {
        return "Customize icon";
    }

    @Override
    protected boolean isTextFieldValid(JTextField textField, String description) {
        // Whitespace-only text counts as empty, e.g. "  " trims to length 0 and fails.
        if (textField.getText().trim().length() == 0) {
            showMissingFieldWarning(description, textField);
            return false;
        }

        return true;
    }

    @Override
    protected boolean isFileFieldValid(TreeTablePanel table, String description) {
        // A file table with no rows fails validation.
        if (table.getChildRows().size() == 0) {
            showMissingFieldWarning(description, table);
            return false;
        }
        return true;
    }

    /**
     * Shows a warning built from the description, e.g. "icon file" gives "Please enter the icon
     * file.", then moves focus to the component that needs input.
     */
    private void showMissingFieldWarning(String fieldDescription, JComponent focusComponent) {
        InstallerGui.showInfo(getOwnerWindow(), "Please enter the " + fieldDescription + ".", null, JOptionPane.WARNING_MESSAGE);
        focusComponent.requestFocus();
    }
}
