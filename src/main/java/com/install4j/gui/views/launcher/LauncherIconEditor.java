/*
 * Adapts the shared icon panel to a launcher. getSettings builds an IconSettings snapshot from the
 * LauncherConfig and its ExecutableSettings, and applySettings copies an edited snapshot back. The
 * customized flag and the Windows icon file live in ExecutableSettings, while the image file list
 * and the icns file are kept on the launcher itself. Text field and file list validation go
 * through the owning LauncherIconPage, so errors use that page's validateField and validateList.
 */
package com.install4j.gui.views.launcher;

import com.welneria.internal.gui.treetable.TreeTablePanel;
import com.install4j.config.launcher.LauncherConfig;
import com.install4j.gui.views.icon.AbstractIconPanel;
import com.install4j.gui.views.icon.IconSettings;
import com.install4j.gui.views.launchers.LauncherEditor;
import com.melmedor.config.ExecutableSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTextField;

public class LauncherIconEditor extends AbstractIconPanel {

    private LauncherIconPage parentPanel;

    public LauncherIconEditor(LauncherIconPage parentPanel) {
        // The icon panel's superclass receives the project frame taken from the page's
        // LauncherEditor.
        super(parentPanel.getLauncherEditor().getFrame3());
        this.parentPanel = parentPanel;
    }

    @Override
    protected IconSettings getSettings() {
        IconSettings design = new IconSettings();
        ExecutableSettings executableSettings = getExecutableSettings();
        LauncherConfig launcher = getLauncher();
        design.setCustomized(executableSettings.isIconSet());
        // The launcher's image list is copied into an array; an empty list gives an empty array.
        design.setFiles(launcher.getIconImageFiles().toArray(new File[0]));
        design.setWindowsIcon(executableSettings.getIconFile(false));
        design.setMacIcon(launcher.getIcnsFile(false));
        return design;
    }

    @Override
    protected void applySettings(IconSettings settings) {
        ExecutableSettings executableSettings = getExecutableSettings();
        LauncherConfig launcher = getLauncher();
        executableSettings.setIconSet(settings.isCustomized());
        File[] files = settings.getFiles();
        // A null array becomes an empty list. The new ArrayList gives the launcher its own
        // resizable list instead of the fixed-size view Arrays.asList would return over the array.
        launcher.setIconImageFiles(new ArrayList<>(files == null ? Collections.emptyList() : Arrays.asList(files)));
        executableSettings.setIconFile(settings.getWindowsIcon());
        launcher.setIcnsFile(settings.getMacIcon());
    }

    @Override
    protected boolean isTextFieldValid(JTextField textField, String errorText) {
        return parentPanel.validateField("icon", textField, errorText);
    }

    @Override
    protected boolean isFileFieldValid(TreeTablePanel fileList, String errorText) {
        return parentPanel.validateList("icon", fileList, errorText);
    }

    @Override
    public void modified() {

    }

    @Override
    protected String getCheckBoxText() {
        return "Add icon to launcher";
    }

    private LauncherEditor getLauncherEditor() {
        return parentPanel.getLauncherEditor();
    }

    private LauncherConfig getLauncher() {
        return getLauncherEditor().getLauncher();
    }

    private ExecutableSettings getExecutableSettings() {
        return getLauncher().getSettings().getLauncherSettings();
    }
}
