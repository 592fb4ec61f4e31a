package com.welneria.internal.gui.quicksearch;

import javax.swing.ListCellRenderer;

/**
 * A list cell renderer that highlights the quick search match in the row of the current match.
 */
@SuppressWarnings("rawtypes")
public interface CellRendererBase extends ListCellRenderer {
    void setSearchState(CellContext searchText, int index);

    void clearSearch();

    /**
     * The text of the last rendered cell.
     */
    String getText();
}
