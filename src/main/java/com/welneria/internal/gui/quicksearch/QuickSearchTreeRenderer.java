/*
 * Tree cell renderer that highlights a quick search match in a single row. setContext stores the
 * query and the matched path. Each render checks whether its row shows that path and, if so, finds
 * the match in the rendered text; paint then draws that match over the normal output. clearContext
 * turns the highlight off.
 */
package com.welneria.internal.gui.quicksearch;

import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A styled tree cell renderer that highlights the quick search match in the row of the matched
 * path.
 */
public class QuickSearchTreeRenderer extends StyledTreeCellRenderer implements CellValueHolder {

    private CellContext context;
    private TreePath matchPath;
    private boolean active;
    /**
     * One range object is reused for every render, so it holds only the latest matching row's
     * result; paint reads it only while active is true.
     */
    private final SearchMatcher.MatchRange range = new SearchMatcher.MatchRange();

    @Override
    public void setContext(CellContext context, TreePath path) {
        this.context = context;
        this.matchPath = path;
    }

    @Override
    public void clearContext() {
        context = null;
        matchPath = null;
    }

    @Override
    public String[] getCellTexts() {
        return new String[] {getText()};
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        active = context != null && matchPath != null && tree != null && matchPath.equals(tree.getPathForRow(row));
        // The superclass call comes first because it sets the text that the search then matches
        // against.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (active) {
            SearchMatcher.find(getText(), context, range);
        }
        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (active && range.isMatch()) {
            HighlightedLabel.paintHighlighted(g, this, range);
        }
    }
}
