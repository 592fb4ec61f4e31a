/*
 * Holds one search hit: the list of tree items that form the path to the matched bean. Two matches
 * are equal when their path lists are equal, which lets whole result sets be compared.
 */
package com.install4j.gui.views.installer.search;

import com.welneria.internal.gui.tree.TreeItem;

import java.util.List;
import java.util.Objects;

public class SearchMatch {
    private List<TreeItem> paths;

    public SearchMatch(List<TreeItem> paths) {
        this.paths = paths;
    }

    public List<TreeItem> getPaths() {
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SearchMatch that = (SearchMatch) o;
        return Objects.equals(paths, that.paths);
    }
}
