/*
 * Defines a file-chooser entry that adds one JAR or ZIP archive to a named path and creates an
 * Archive config component for it. The help text is built from the path name, and an edition hint
 * is appended outside the full edition. The file chooser comes from the owning
 * ArtifactPathEntryDialog, which asks the Java invocation page for it, so the entry has to sit
 * inside such a dialog.
 */
package com.melmedor.javaentry

import com.melmedor.ExeApplication
import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.melmedor.b.config.ClasspathContainer.Archive
import com.melmedor.entry.EntryHints
import com.melmedor.entry.FileChooserEntry
import com.install4j.runtime.filechooser.FileChooser

abstract class ArchivePathEntry(pathName: String)
    : FileChooserEntry(
    "Archive:",
    "Add the specified JAR or ZIP archive to the $pathName. The last path component "
            + "can include a * as a placeholder for a frequently changing version number. This "
            + "is not a wildcard for processing multiple matching paths."
            + if (ExeApplication.getInstance().isFullEdition()) "" else EntryHints.EDITION_HINT
) {
    override fun createConfig(root: VersionedConfig): ConfigComponent {
        return Archive(root)
    }

    override fun isInputValid(): Boolean {
        return checkField(textField, "an archive")
    }

    override fun getChooserTitle(): String {
        return "Choose JAR or ZIP archive"
    }

    override fun getExtensions(): Array<String> {
        return archiveExtensions
    }

    override fun getFileDescription(): String {
        return "Java archives"
    }

    override fun createFileChooser(): FileChooser? {
        // The cast throws ClassCastException if the editor is not an ArtifactPathEntryDialog.
        return (editor as ArtifactPathEntryDialog).fileChooser
    }

    override fun allowsAbsolutePath(): Boolean {
        return true
    }
}
