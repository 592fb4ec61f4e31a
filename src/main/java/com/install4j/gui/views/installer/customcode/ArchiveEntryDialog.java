/*
 * Entry form for adding one JAR or ZIP archive to the installer's custom code. It supplies the
 * file chooser's title, extension filter and description, and creates a CustomCode.ArchiveItem as
 * the config object. Input is accepted only when the path field passes checkField.
 */
package com.install4j.gui.views.installer.customcode;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.FileChooserEntry;
import com.install4j.config.actions.CustomCode;

import org.jetbrains.annotations.NotNull;

public class ArchiveEntryDialog extends FileChooserEntry {

    public ArchiveEntryDialog() {
        super("Archive:", "Add the specified JAR or ZIP archive to the custom code for the installer. The last path component can include a * as a placeholder for a frequently changing version number. This is not a wildcard for processing multiple matching paths.");
    }

    protected String getChooserTitle() {
        return "Choose JAR or ZIP archive";
    }

    @Override
    protected String[] getExtensions() {
        // archiveExtensions is not declared in this class; it comes from the supertype and filters
        // what the chooser offers.
        return archiveExtensions;
    }

    @Override
    protected String getFileDescription() {
        return "Java archives";
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig context) {
        return new CustomCode.ArchiveItem(context);
    }

    @Override
    public boolean isInputValid() {
        // The entry is valid only when the path field passes checkField for an archive.
        return checkField(getTextField(), "an archive");
    }
}
