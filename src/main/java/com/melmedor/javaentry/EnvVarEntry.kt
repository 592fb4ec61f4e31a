package com.melmedor.javaentry

import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.melmedor.b.config.ClasspathContainer.EnvVar
import com.melmedor.entry.TextFieldEntryDialog

/**
 * Entry whose value is the name of an environment variable, entered as plain text.
 */
abstract class EnvVarEntry(pathName: String)
    : TextFieldEntryDialog("Add the contents of the specified environment variable to the $pathName.") {
    override fun readFrom(configComponent: ConfigComponent) {
        val c = configComponent as EnvVar
        textField.setText(c.getName(false))
    }

    /**
     * A blank field is saved as an empty name.
     */
    override fun writeTo(configComponent: ConfigComponent) {
        val c = configComponent as EnvVar
        // strips spaces and control characters from both ends
        c.setName(textField.getText().trim { it <= ' ' })
    }

    override fun createConfigComponent(root: VersionedConfig): ConfigComponent {
        return EnvVar(root)
    }
}
