/*
 * Editor panel for a directory entry in a JRE/JDK search sequence. It lets the user pick a folder
 * and creates a DirectorySearch config for it.
 */
package com.melmedor.c.c.searchsequence;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.entry.DirectoryChooserEntry;
import com.install4j.runtime.filechooser.DirectoryChooser;

import org.jetbrains.annotations.NotNull;

public class DirectoryEntry extends DirectoryChooserEntry {

    public DirectoryEntry() {
        super("Directory:", "Add the specified directory to the search sequence." + relativePathNote);
    }

    @Override
    protected DirectoryChooser createDirectoryChooser() {
        // The panel's editor must be a SearchSequenceDialog, or the cast throws
        // ClassCastException. The chooser comes from the dialog's StepListener, called with true.
        return ((SearchSequenceDialog)getEditor()).getSequence().createDirectoryChooser(true);
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig config) {
        return new SearchSequence.DirectorySearch(config);
    }

    @Override
    public boolean isInputValid() {
        // Valid only when the directory field is not blank; "a directory" is the noun
        // used in the validation message.
        return checkField(getTextField(), "a directory");
    }

    @Override
    protected String getChooserTitle() {
        return "Choose directory";
    }

}
