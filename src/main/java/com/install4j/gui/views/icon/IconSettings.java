/*
 * Holds one icon configuration, built by AbstractIconPanel.collectSettings and read back through
 * getSettings. An empty Windows or macOS path means that icon is generated from the image files.
 */
package com.install4j.gui.views.icon;

import java.io.File;
import java.util.Arrays;

public class IconSettings {
    private boolean customized;
    /**
     * Null until set; Arrays.equals in equals treats two null arrays as equal and otherwise
     * compares element by element.
     */
    private File[] files;
    private String windowsIcon = "";
    private String macIcon = "";

    public boolean isCustomized() {
        return customized;
    }

    public void setCustomized(boolean customized) {
        this.customized = customized;
    }

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String getWindowsIcon() {
        return windowsIcon;
    }

    public void setWindowsIcon(String windowsIcon) {
        this.windowsIcon = windowsIcon;
    }

    public String getMacIcon() {
        return macIcon;
    }

    public void setMacIcon(String macIcon) {
        this.macIcon = macIcon;
    }

    @Override
    public String toString() {
        // Only the customized flag shows, so settings with different files or paths print the same
        // text.
        if (customized) {
            return "[customized icon]";
        }
        return "[default icon]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IconSettings that = (IconSettings) o;

        if (customized != that.customized) return false;
        // Both paths start as empty strings and must stay non-null, since equals calls equals on
        // them directly.
        if (!macIcon.equals(that.macIcon)) return false;
        if (!windowsIcon.equals(that.windowsIcon)) return false;
        if (!Arrays.equals(files, that.files)) return false;

        return true;
    }
}
