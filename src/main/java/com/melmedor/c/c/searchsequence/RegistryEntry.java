/*
 * Description-only panel for the registry search entry. It has no input fields; it only supplies a
 * text and creates a RegistrySearch config.
 */
package com.melmedor.c.c.searchsequence;

import com.melmedor.ExeApplication;
import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.entry.DescriptionPanel;

import org.jetbrains.annotations.NotNull;

public class RegistryEntry extends DescriptionPanel {

    public RegistryEntry() {
        // The description depends on isParentSet when the panel is constructed.
        super((ExeApplication.getInstance().isParentSet() ? "Search the Windows registry and all standard locations for a suitable JRE or JDK. " : "Scan the Windows registry for a suitable JRE or JDK. ")
                + "This is recommended as the first entry in the search sequence, since most JREs/JDKs can be found that way.");
    }

    @Override
    public ConfigComponent createConfig(@NotNull VersionedConfig config) {
        // The new RegistrySearch is bound to the given config. This class loads nothing into it
        // and saves nothing from it.
        return new SearchSequence.RegistrySearch(config);
    }

}
