/*
 * Path entry whose chooser button picks a directory, starting from the location resolved for the
 * base config, and writes the result into the entry's text field.
 */
package com.melmedor.entry;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.FileDialogs;
import com.melmedor.ExeApplication;
import com.melmedor.config.VersionedConfig;
import com.install4j.runtime.filechooser.DirectoryChooser;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public abstract class DirectoryChooserEntry extends EntryHints {
    protected DirectoryChooserEntry(String labelText, @Localized String helpText) {
        super(labelText, helpText);
    }

    @Override
    protected void openChooser() {
        VersionedConfig baseConfig = getEditor().getConfigContext().getBaseConfig();
        File initialDirectory = ExeApplication.getInstance().resolveConfigFile(baseConfig);
        File selectedDirectory = FileDialogs.showDirectoryDialog(this, initialDirectory, getChooserTitle(), createDirectoryChooser());
        if (selectedDirectory != null) {
            // A chosen directory that has a parent records that parent as the destination for the
            // base config.
            if (selectedDirectory.getParent() != null) {
                ExeApplication.getInstance().setDestination(selectedDirectory.getParentFile(), baseConfig);
            }
            // When no parent is set, the chosen path is passed through baseConfig.resolveFile
            // before it is shown.
            if (!ExeApplication.getInstance().isParentSet()) {
                selectedDirectory = baseConfig.resolveFile(selectedDirectory);
            }
            getTextField().setText(selectedDirectory.getPath());
        }
    }


    /**
     * Hook for subclasses; the default returns null, which is passed on to FileDialogs as is.
     */
    @Nullable
    protected DirectoryChooser createDirectoryChooser() {
        return null;
    }
}
