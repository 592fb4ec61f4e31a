/*
 * Enumerates the five kinds of custom code entry. Each constant binds a display label, the
 * ConfigComponent class stored in the project and the ConfigPanel class used to edit it. This lets
 * the entry dialog build the right form and object for the chosen kind.
 */
package com.install4j.gui.views.installer.customcode;

import com.melmedor.config.ConfigComponent;
import com.melmedor.entry.ConfigPanel;
import com.melmedor.entry.EntryType;
import com.install4j.config.actions.CustomCode;

import org.jetbrains.annotations.NotNull;

public enum CustomCodeEntryType implements EntryType {
    CLASS_FILE("Class file", CustomCode.FileItem.class, ClassFileEntryDialog.class),
    DIRECTORY("Directory", CustomCode.DirectoryItem.class, DirectoryEntryDialog.class),
    SCAN_DIRECTORY("Scan directory", CustomCode.ScanDirectoryItem.class, ScanDirectoryEntryDialog.class),
    ARCHIVE("Archive", CustomCode.ArchiveItem.class, ArchiveEntryDialog.class),
    RESOURCE("Resource file", CustomCode.ResourceItem.class, ResourceFileEntryDialog.class)
    ;

    /**
     * Human-readable text returned by toString, e.g. "Scan directory" for SCAN_DIRECTORY.
     */
    private String label;
    private final Class<? extends ConfigComponent> entryClass;
    private final Class<? extends ConfigPanel> dialogClass;

    CustomCodeEntryType(String label, Class<? extends ConfigComponent> entryClass, Class<? extends ConfigPanel> dialogClass) {
        this.label = label;
        this.entryClass = entryClass;
        this.dialogClass = dialogClass;
    }

    @NotNull
    public Class<? extends ConfigComponent> getConfigComponentClass() {
        return entryClass;
    }

    @NotNull
    public Class<? extends ConfigPanel> getScreenClass() {
        return dialogClass;
    }

    @NotNull
    public String getLabel() {
        // Returns the constant name, such as SCAN_DIRECTORY, not the label field; only toString
        // exposes the label.
        return name();
    }

    public String toString() {
        return label;
    }

}
