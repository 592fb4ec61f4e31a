/*
 * Pairs each activity state with a display label and an icon loaded once when the enum is
 * initialised; toString returns the label for display.
 */
package com.install4j.gui;

import com.install4j.InstallerGui;

import javax.swing.Icon;

public enum ActivityStatus {
    IDLE("Idle", "idle_16.png"),
    BUSY("Busy", "busy_16.png");
    private String label;
    private final Icon icon;

    ActivityStatus(String label, String iconName) {
        this.label = label;
        icon = InstallerGui.loadIcon(iconName);
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return label;
    }
}
