package com.welneria.internal.gui.quicksearch;

import javax.swing.tree.TreePath;

/**
 * A tree cell renderer that gives the texts of the cell it renders to the quick search, and
 * highlights the match in the row of the matched path.
 */
public interface CellValueHolder {
    void setContext(CellContext context, TreePath path);

    void clearContext();

    /**
     * The texts of the last rendered cell that the search matches against.
     */
    String[] getCellTexts();
}
