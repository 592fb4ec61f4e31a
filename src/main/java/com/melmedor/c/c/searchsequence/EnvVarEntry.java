/*
 * Editor panel for an environment-variable entry in the search sequence. loadConfig and saveConfig
 * copy the variable name between an EnvVarSearch and the text field.
 */
package com.melmedor.c.c.searchsequence;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.entry.TextFieldEntryDialog;

import org.jetbrains.annotations.NotNull;

public class EnvVarEntry extends TextFieldEntryDialog {

    public EnvVarEntry() {
        super("Try to invoke a JRE/JDK at the location given in the specified environment variable.");
    }

    @Override
    public void loadConfig(@NotNull ConfigComponent entry) {
        // The entry must be an EnvVarSearch; any other ConfigComponent makes this cast fail.
        final SearchSequence.EnvVarSearch search = (SearchSequence.EnvVarSearch)entry;
        // Loads the stored variable name as entered, passing false to getName.
        getVariableField().setText(search.getName(false));
    }

    @Override
    public void saveConfig(@NotNull ConfigComponent entry) {
        final SearchSequence.EnvVarSearch search = (SearchSequence.EnvVarSearch)entry;
        // Leading and trailing whitespace is trimmed, so " JAVA_HOME " is stored as "JAVA_HOME".
        search.setName(getVariableField().getText().trim());
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig config) {
        return new SearchSequence.EnvVarSearch(config);
    }

}
