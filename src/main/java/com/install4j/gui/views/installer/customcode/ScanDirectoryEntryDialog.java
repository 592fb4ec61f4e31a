/*
 * Entry form for a directory that is scanned for archives. It creates a
 * CustomCode.ScanDirectoryItem; when RefreshableClassDialog builds its class list, each matching
 * file in that directory becomes a separate archive source.
 */
package com.install4j.gui.views.installer.customcode;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.DirectoryChooserEntry;
import com.install4j.config.actions.CustomCode;

import org.jetbrains.annotations.NotNull;

public class ScanDirectoryEntryDialog extends DirectoryChooserEntry {

    public ScanDirectoryEntryDialog() {
        super("Directory:", "Add the specified directory to a special custom code jar file for the installer. All files in the directory will be added recursively.");
    }

    public ConfigComponent createConfig(@NotNull VersionedConfig context) {
        // Each call creates a new ScanDirectoryItem bound to the given context.
        return new CustomCode.ScanDirectoryItem(context);
    }

    public boolean isInputValid() {
        // The entry is valid only when the path field passes checkField for a directory.
        return checkField(getTextField(), "a directory that contains archives");
    }

    protected String getChooserTitle() {
        return "Choose directory with archives";
    }
}
