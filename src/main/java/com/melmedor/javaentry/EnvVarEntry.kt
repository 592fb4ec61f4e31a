/*
 * Defines a text-field entry naming an environment variable whose contents go into the named path;
 * it loads the name from, and saves it to, an EnvVar component.
 */
package com.melmedor.javaentry

import com.melmedor.config.ConfigComponent
import com.melmedor.config.VersionedConfig
import com.melmedor.b.config.ClasspathContainer.EnvVar
import com.melmedor.entry.TextFieldEntryDialog

abstract class EnvVarEntry(pathName: String)
    : TextFieldEntryDialog("Add the contents of the specified environment variable to the $pathName.") {
    override fun loadConfig(configComponent: ConfigComponent) {
        // Load and save both cast to EnvVar, so any other component throws ClassCastException.
        val c = configComponent as EnvVar
        variableField.setText(c.getName(false))
    }

    override fun saveConfig(configComponent: ConfigComponent) {
        val c = configComponent as EnvVar
        // strips spaces and control characters from both ends
        c.setName(variableField.getText().trim { it <= ' ' })
    }

    override fun createConfig(root: VersionedConfig): ConfigComponent {
        return EnvVar(root)
    }
}
