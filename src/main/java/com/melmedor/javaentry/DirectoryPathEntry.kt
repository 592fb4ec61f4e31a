/*
 * Defines a directory-chooser entry that adds one directory to a named path and creates a
 * Directory config component for it. The help text names the path and adds an edition hint outside
 * the full edition, and the chooser comes from the owning ArtifactPathEntryDialog.
 */
package com.melmedor.javaentry

import com.melmedor.ExeApplication
import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.melmedor.b.config.ClasspathContainer.Directory
import com.melmedor.entry.DirectoryChooserEntry
import com.melmedor.entry.EntryHints
import com.install4j.runtime.filechooser.DirectoryChooser

abstract class DirectoryPathEntry(pathName: String)
    : DirectoryChooserEntry(
    "Directory:",
    "Add the specified directory to the $pathName."
            + if (ExeApplication.getInstance().isFullEdition()) "" else EntryHints.EDITION_HINT
) {
    override fun createConfig(root: VersionedConfig): ConfigComponent {
        return Directory(root)
    }

    override fun isInputValid(): Boolean {
        return checkField(textField, "a directory")
    }

    override fun getChooserTitle(): String {
        return "Choose directory"
    }

    override fun createDirectoryChooser(): DirectoryChooser? {
        // The cast throws ClassCastException if the editor is not an ArtifactPathEntryDialog.
        return (editor as ArtifactPathEntryDialog).directoryChooser
    }

    override fun allowsAbsolutePath(): Boolean {
        return true
    }
}
