/*
 * Contract for quick-search targets: activate, search with a pattern and a command, then
 * deactivate.
 */
package com.welneria.internal.gui.quicksearch;

import javax.swing.JComponent;

public interface QuickSearchTarget {

    void activateSearch();

    boolean search(CellContext pattern, SearchCommand direction);

    void deactivateSearch();

    default void selectHighlighted() {
        // no-op
    }

    default boolean isSelectHighlightedSupported() {
        return false;
    }

    /**
     * An implementer that is not a JComponent has to override this, or the cast fails.
     */
    default JComponent getQuickSearchComponent() {
        return (JComponent) this;
    }

}
