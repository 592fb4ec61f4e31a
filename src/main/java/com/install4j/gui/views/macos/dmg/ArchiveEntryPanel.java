/*
 * Editor for a DMG entry that unpacks a .tar.gz archive. It is a file chooser filtered to gz and
 * tgz names, and its path is loaded from and saved to an ExtractedArchiveEntry.
 */
package com.install4j.gui.views.macos.dmg;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.FileChooserEntry;
import com.install4j.config.platform.archive.ExtractedArchiveEntry;

import org.jetbrains.annotations.NotNull;

public class ArchiveEntryPanel extends FileChooserEntry {
    public ArchiveEntryPanel() {
        super("Archive:", "Adds the contents of a .tar.gz file to the DMG. The directory structure in the .tar.gz file, file permissions as well as symbolic links will be preserved.");
    }

    @Override
    protected String[] getExtensions() {
        // Files ending in gz, which includes .tar.gz, and files ending in tgz pass the chooser
        // filter.
        return new String[]{"gz", "tgz"};
    }

    @Override
    protected String getFileDescription() {
        return ".tar.gz archives";
    }

    @Override
    protected String getChooserTitle() {
        return "Select a .tar.gz archive";
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig config) {
        // Creates the config type that loadConfig and saveConfig cast to.
        return new ExtractedArchiveEntry(config);
    }

    @Override
    public boolean isInputValid() {
        // Only the archive path is required; the phrase names what is missing.
        return checkField(getTextField(), "a .tar.gz archive");
    }

    @Override
    public void loadConfig(@NotNull ConfigComponent component) {
        final ExtractedArchiveEntry archiveEntry = (ExtractedArchiveEntry) component;
        getTextField().setText(archiveEntry.getPath(false));
    }

    @Override
    public void saveConfig(@NotNull ConfigComponent component) {
        final ExtractedArchiveEntry archiveEntry = (ExtractedArchiveEntry) component;
        // Stored trimmed, so spaces typed around the path are dropped.
        archiveEntry.setPath(getTextField().getText().trim());
    }
}
