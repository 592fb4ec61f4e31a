/*
 * Pairs a configured item with the merged project it came from, or null for the main project, to
 * give it a combined ID and a styled label.
 */
package com.install4j.gui.views.editors;

import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.config.IdentifiedItem;
import com.install4j.config.settings.MergedProject;

public class ConfigEntry {
    private final IdentifiedItem config;
    private final MergedProject merged;

    public ConfigEntry(IdentifiedItem config, MergedProject merged) {
        this.config = config;
        this.merged = merged;
    }

    public IdentifiedItem getConfig() {
        return config;
    }

    public String getId() {
        // A merged project with ID "m" and an item with ID "a" give "m:a".
        return merged == null ? config.getId() : merged.getId() + ":" + config.getId();
    }

    @Override
    public String toString() {
        final String name = config.getName(true);
        // An empty name falls back to the item's toString().
        return StyledLabelUtil.escape(name.isEmpty() ? config.toString() : name) +
                (merged != null ? (" {[merged from " + merged.getName(false) + "]:f:(128,128,128)}") : "");
    }
}
