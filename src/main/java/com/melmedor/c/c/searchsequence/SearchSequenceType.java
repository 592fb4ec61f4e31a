/*
 * Lists the three kinds of search sequence entry. Each kind pairs a display label with the config
 * class it creates and the panel class that edits it. SearchSequenceDialog offers these constants
 * as its entry types.
 */
package com.melmedor.c.c.searchsequence;

import com.melmedor.ExeApplication;
import com.melmedor.config.ConfigComponent;
import com.melmedor.b.config.SearchSequence;
import com.melmedor.entry.ConfigPanel;
import com.melmedor.entry.EntryType;

import org.jetbrains.annotations.NotNull;

public enum SearchSequenceType implements EntryType {
    
    /**
     * The registry label is chosen once, when the enum is initialized, so a later change to
     * isParentSet does not update it.
     */
    REGISTRY(ExeApplication.getInstance().isParentSet() ? "Registry and standard locations" : "Search registry",
            SearchSequence.RegistrySearch.class, RegistryEntry.class),
    /**
     * Example: choosing DIRECTORY pairs a SearchSequence.DirectorySearch config with a
     * DirectoryEntry panel.
     */
    DIRECTORY("Directory", SearchSequence.DirectorySearch.class, DirectoryEntry.class),
    ENVVAR("Environment variable", SearchSequence.EnvVarSearch.class, EnvVarEntry.class);

    private String label;
    private Class<? extends ConfigComponent> entryClass;
    private Class<? extends ConfigPanel> panelClass;

    private SearchSequenceType(String label, Class<? extends ConfigComponent> entryClass, Class<? extends ConfigPanel> panelClass) {
        this.label = label;
        this.entryClass = entryClass;
        this.panelClass = panelClass;
    }

    @Override
    @NotNull
    public Class<? extends ConfigComponent> getConfigComponentClass() {
        return entryClass;
    }

    @Override
    @NotNull
    public Class<? extends ConfigPanel> getScreenClass() {
        return panelClass;
    }

    @Override
    @NotNull
    public String getLabel() {
        // Returns the constant name, such as "ENVVAR", not the label. toString gives the human
        // text, such as "Environment variable".
        return name();
    }

    @Override
    public String toString() {
        return label;
    }
    
}
