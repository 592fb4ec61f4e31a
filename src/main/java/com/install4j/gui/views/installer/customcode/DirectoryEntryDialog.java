/*
 * Entry form for adding a directory whose files all go, recursively, into the custom code. It
 * creates a CustomCode.DirectoryItem and accepts input only if the path field passes checkField.
 */
package com.install4j.gui.views.installer.customcode;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.DirectoryChooserEntry;
import com.install4j.config.actions.CustomCode;

import org.jetbrains.annotations.NotNull;

public class DirectoryEntryDialog extends DirectoryChooserEntry {

    public DirectoryEntryDialog() {
        super("Directory:", "Add the specified directory to a special custom code jar file for the installer. All files in the directory will be added recursively.");
    }


    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig context) {
        // Each call creates a new DirectoryItem bound to the given config context.
        return new CustomCode.DirectoryItem(context);
    }

    @Override
    public boolean isInputValid() {
        // The entry is valid only when the path field passes checkField for a directory.
        return checkField(getTextField(), "a directory");
    }

    protected String getChooserTitle() {
        return "Choose directory";
    }
}
