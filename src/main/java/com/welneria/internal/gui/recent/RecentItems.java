package com.welneria.internal.gui.recent;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Recently used entries, most recent first, each with a map of extra values.
 */
public interface RecentItems {
    List<String> getItems();

    @NotNull
    Map<String, String> getEntries(String key);

    void clear();

    /**
     * Opens the entry that the user chose from a recent menu.
     */
    void openRecent(String key, @NotNull Map<String, String> entries);
}
