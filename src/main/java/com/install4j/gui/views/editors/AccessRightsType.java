/*
 * Names the three kinds of Unix access-rights targets, each with a display name, a default octal
 * mode and an HTML help sentence that the constructor builds from those values.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.annotations.Localized;

public enum AccessRightsType {
    FILE("File", "files", "644", "so the owner can read and write them and all others can only read them."),
    EXECUTABLE("Executable", "executables", "755", "so everyone can read and execute them, but only the owner can write to them."),
    DIRECTORY("Directory", "directories", "755", "so everyone can and list their contents, but only the owner can create and remove files in them.");

    private String displayName;
    private String defaultMode;
    @Localized
    private String description;

    /**
     * The plural name is used only to build the description and is not stored.
     */
    AccessRightsType(String displayName, String pluginName, String defaultMode, @Localized String desrciptionSuffix) {
        this.displayName = displayName;
        this.defaultMode = defaultMode;
        // For FILE this yields "For files, the <b>default access rights</b> are <tt>644</tt>, so
        // the owner can read and write them...", which UnixModePanel appends to its help text.
        this.description = ("For " + pluginName + ", the <b>default access rights</b> are <tt>" + defaultMode + "</tt>, " + desrciptionSuffix);
    }

    public String getDefaultMode() {
        return defaultMode;
    }

    @Localized
    public String getDescriptionText() {
        return description;
    }

    @Override
    public String toString() {
        return displayName;
    }

}
