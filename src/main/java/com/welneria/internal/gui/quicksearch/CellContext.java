/*
 * Immutable quick search query: the text plus the case-sensitive and camel-hump flags. Two queries
 * are equal only when all three fields match. hashCode hashes the same three fields, so equal
 * queries hash alike. toString gives just the text.
 */
package com.welneria.internal.gui.quicksearch;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A quick search query: the search text and how it is matched.
 */
public final class CellContext {
    private final String searchText;
    private final boolean caseSensitive;
    private final boolean camelHump;

    /**
     * searchText must not be null, because equals calls a method on it.
     */
    public CellContext(@NotNull String searchText, boolean caseSensitive, boolean camelHump) {
        this.searchText = searchText;
        this.caseSensitive = caseSensitive;
        this.camelHump = camelHump;
    }

    @NotNull
    public String getSearchText() {
        return searchText;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public boolean isCamelHump() {
        return camelHump;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CellContext)) return false;
        CellContext that = (CellContext) o;
        return caseSensitive == that.caseSensitive && camelHump == that.camelHump && searchText.equals(that.searchText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(searchText, caseSensitive, camelHump);
    }

    @Override
    public String toString() {
        return searchText;
    }
}
