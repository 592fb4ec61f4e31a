/*
 * Editor panel for a scan-directory class path entry. The user picks a directory, and the JAR and
 * ZIP files directly inside it go on the class path. The panel creates a ScanDirectory config and
 * borrows its directory chooser from the hosting ArtifactPathEntryDialog.
 */
package com.melmedor.javaentry

import com.melmedor.ExeApplication
import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.melmedor.b.config.ClasspathContainer.ScanDirectory
import com.melmedor.entry.DirectoryChooserEntry
import com.melmedor.entry.EntryHints
import com.install4j.runtime.filechooser.DirectoryChooser

/**
 * The extra EntryHints text is added only when the application instance is not registered. This is
 * decided once, when the panel is constructed.
 */
class ClassPathScanDirectoryEntryPanel : DirectoryChooserEntry(
    "Directory:",
    "Scan the specified directory for JAR and ZIP files (non-recursively) and add them to the class path." +
        if (ExeApplication.getInstance().isRegistered) "" else EntryHints.NOT_RECURSIVE
) {
    override fun isInputValid(): Boolean {
        return checkField(
            textField, "a directory that contains archives"
        )
    }

    override fun getChooserTitle() = "Choose directory with archives"
    override fun createDirectoryChooser(): DirectoryChooser? {
        // Throws ClassCastException unless the editor is an ArtifactPathEntryDialog, so this panel
        // only works inside that dialog.
        return (editor as ArtifactPathEntryDialog).directoryChooser
    }

    override fun allowsAbsolutePath() = true
    override fun createConfig(root: VersionedConfig): ConfigComponent {
        return ScanDirectory(root)
    }
}
