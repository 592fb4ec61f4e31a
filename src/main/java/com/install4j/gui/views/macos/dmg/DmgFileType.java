/*
 * Lists the three kinds of extra DMG entries. For each kind it pairs a config class with the panel
 * class that edits it, and DmgStylingDialog offers all the constants as its entry types.
 */
package com.install4j.gui.views.macos.dmg;

import com.melmedor.config.ConfigComponent;
import com.melmedor.entry.ConfigPanel;
import com.melmedor.entry.EntryType;
import com.install4j.config.platform.archive.ExtractedArchiveEntry;
import com.install4j.config.platform.archive.FileEntry;
import com.install4j.config.platform.archive.SymlinkEntry;

import org.jetbrains.annotations.NotNull;

public enum DmgFileType implements EntryType {
    FILE("Regular file", FileEntry.class, FileEntryPanel.class),
    SYMLINK("Symbolic link", SymlinkEntry.class, SymlinkEntryPanel.class),
    EXTRACTED_ARCHIVE("Extracted archive", ExtractedArchiveEntry.class, ArchiveEntryPanel.class);

    /**
     * The config class for this type, returned by getConfigComponentClass.
     */
    private final Class<? extends ConfigComponent> editorClass;
    private final Class<? extends ConfigPanel> panelClass;
    private String description;

    DmgFileType(String description, Class<? extends ConfigComponent> editorClass, Class<? extends ConfigPanel> panelClass) {
        this.description = description;
        this.editorClass = editorClass;
        this.panelClass = panelClass;
    }

    @Override
    @NotNull
    public Class<? extends ConfigComponent> getConfigComponentClass() {
        return editorClass;
    }

    @Override
    @NotNull
    public Class<? extends ConfigPanel> getScreenClass() {
        return panelClass;
    }

    @Override
    @NotNull
    public String getLabel() {
        // The label is the constant name, such as SYMLINK, while toString returns the readable
        // description, such as "Symbolic link".
        return name();
    }

    public String toString() {
        return description;
    }

}
