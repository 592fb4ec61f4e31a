/*
 * Path entry whose chooser button picks a file filtered by the subclass's extensions and
 * description, starting from the location resolved for the base config. The chosen path goes into
 * the text field, and its parent directory is recorded as the destination for the base config.
 */
package com.melmedor.entry;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.FileDialogs;
import com.melmedor.ExeApplication;
import com.melmedor.config.VersionedConfig;
import com.install4j.runtime.filechooser.FileChooser;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public abstract class FileChooserEntry extends EntryHints {
    /**
     * Starts with a space so it can be appended straight after a help sentence.
     */
    protected @Localized static final String fileHint = " The last path component can include a * as a placeholder for a frequently changing version number. This is not a wildcard for processing multiple matching paths.";
    /**
     * Extension lists for subclasses, given without dots; the wildcard list matches any extension.
     */
    protected static final String[] archiveExtensions = new String[]{"jar", "zip"};
    protected static final String[] wildcardExtensions = new String[]{"*"};
    protected static final String allFilesDescription = "All files";

    protected FileChooserEntry(String labelText, @Localized String helpText) {
        super(labelText, helpText);
    }

    protected abstract String[] getExtensions();

    protected abstract String getFileDescription();

    @Override
    protected void openChooser() {
        VersionedConfig baseConfig = getEditor().getConfigContext().getBaseConfig();
        File initialDirectory = ExeApplication.getInstance().resolveConfigFile(baseConfig);
        File file = FileDialogs.chooseFile(this, initialDirectory, getChooserTitle(), getExtensions(), getFileDescription(), createFileChooser());
        if (file != null) {
            // Unlike the directory entry, the path is shown as chosen, without resolving it
            // against the base config.
            getTextField().setText(file.getPath());
            if (file.getParent() != null) {
                ExeApplication.getInstance().setDestination(file.getParentFile(), baseConfig);
            }
        }
    }


    @Nullable
    protected FileChooser createFileChooser() {
        return null;
    }
}
