/*
 * Entry form for adding any single file as a resource for custom code. The chooser uses
 * wildcardExtensions under the description "All files". It creates a CustomCode.ResourceItem, and
 * input is valid only when checkField accepts the path.
 */
package com.install4j.gui.views.installer.customcode;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.entry.FileChooserEntry;
import com.install4j.config.actions.CustomCode;

import org.jetbrains.annotations.NotNull;

public class ResourceFileEntryDialog extends FileChooserEntry {

    public ResourceFileEntryDialog() {
        super("Resource file:", "Make any file (like a DLL, an external executable or a text file) available for custom code and actions before the \"Install files\" actions runs." + " The file can be accessed with <tt>new File(\"user\", \"[file name]\")</tt> in the installer.");
    }

    protected String getChooserTitle() {
        return "Choose a resource file";
    }

    @Override
    protected String[] getExtensions() {
        // wildcardExtensions is not declared here; it comes from the supertype and lets the
        // chooser show files of any type.
        return wildcardExtensions;
    }

    @Override
    protected String getFileDescription() {
        return "All files";
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig context) {
        return new CustomCode.ResourceItem(context);
    }

    @Override
    public boolean isInputValid() {
        return checkField(getTextField(), "a resource file");
    }
}
