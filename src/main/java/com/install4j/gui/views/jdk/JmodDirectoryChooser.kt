/*
 * Dialog entry that adds all JMOD files in a chosen directory as a JmodDirectoryModule.
 */
package com.install4j.gui.views.jdk

import com.melmedor.config.VersionedConfig
import com.melmedor.entry.DirectoryChooserEntry
import com.install4j.config.settings.ModuleList.JmodDirectoryModule

class JmodDirectoryChooser : DirectoryChooserEntry("Directory:", "" +
        "Add all JMOD files in a directory. JMOD files contain classes, resource files and native libraries and are\n" +
        "        typically platform-specific. For example, JavaFX is distributed as a set of platform-specific JMOD files.") {
    override fun getChooserTitle(): String {
        return "Choose JMOD file"
    }

    override fun createConfig(root: VersionedConfig): JmodDirectoryModule {
        // The new module config is tied to the given root config.
        return JmodDirectoryModule(root)
    }

    override fun isInputValid(): Boolean {
        // Valid only when checkField accepts the text field, with "a JMOD file" as the description
        // of the expected value.
        return checkField(textField, "a JMOD file")
    }
}
