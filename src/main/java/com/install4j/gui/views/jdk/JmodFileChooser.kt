/*
 * Dialog entry that adds a single JMOD file as a JmodModule. The file chooser is limited to the
 * jmod extension and is labelled JMOD files.
 */
package com.install4j.gui.views.jdk

import com.melmedor.config.VersionedConfig
import com.melmedor.entry.FileChooserEntry
import com.install4j.config.settings.ModuleList.JmodModule

class JmodFileChooser : FileChooserEntry("File:", "" +
        "Add a single JMOD file. JMOD files contain classes, resource files and native libraries and are\n" +
        "        typically platform-specific. For example, JavaFX is distributed as a set of platform-specific JMOD files.") {

    companion object {
        /**
         * The extension is given without a leading dot, and this one shared array is returned on
         * every call.
         */
        private val supportedExtensions = arrayOf("jmod")
    }

    override fun getExtensions(): Array<String> {
        return supportedExtensions
    }

    override fun getChooserTitle(): String {
        return "Choose JMOD file"
    }

    override fun createConfig(root: VersionedConfig): JmodModule {
        // The new module config is tied to the given root config.
        return JmodModule(root)
    }

    override fun isInputValid(): Boolean {
        // Valid only when checkField accepts the text field, described as "a JMOD file".
        return checkField(textField, "a JMOD file")
    }

    override fun getFileDescription(): String {
        return "JMOD files"
    }
}
