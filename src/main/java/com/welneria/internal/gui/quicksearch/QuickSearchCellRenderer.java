/*
 * List cell renderer that highlights the search match in one row only. setSearchState records the
 * pattern and the index of the matching row. Each render decides whether the row being drawn is
 * that row, and setText recomputes the match range only for that row. paint then draws the
 * highlight through HighlightedLabel.paintHighlighted.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.ThemedListCellRenderer;
import com.jidesoft.list.StyledListCellRenderer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JList;

public class QuickSearchCellRenderer extends StyledListCellRenderer implements CellRendererBase {

    private CellContext pattern;
    private int matchRow;
    private SearchMatcher.MatchRange range = new SearchMatcher.MatchRange();
    private boolean active;

    public QuickSearchCellRenderer() {
        super();
        setMaxRows(1);
    }

    @Override
    public void setSearchState(final CellContext searchText, final int index) {
        this.pattern = searchText;
        this.matchRow = index;
    }

    @Override
    public void clearSearch() {
        pattern = null;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // active must be settled before the superclass call, because that call sets the text, and
        // setText runs refreshHighlight on it.
        updateActive(list, index);
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ThemedListCellRenderer.applyListColors(this, list, isSelected);
        return this;
    }

    /**
     * Offset in the text at which matching begins; it is 0 here, and subclasses can return another
     * offset for a given row.
     */
    protected int startIndex(int matchRow, String text) {
        return 0;
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        // Rows other than the match row keep whatever range was computed earlier, so active guards
        // the paint.
        if (active && range.isMatch()) {
            HighlightedLabel.paintHighlighted(g, this, range);
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        refreshHighlight();
    }

    public void updateForRow(JList list, int index) {
        updateActive(list, index);
        refreshHighlight();
    }

    private void refreshHighlight() {
        if (active) {
            String text = getText();
            int startIndex = startIndex(matchRow, text);
            SearchMatcher.find(text, pattern, range, startIndex);
        }
    }

    private void updateActive(JList list, int index) {
        active = pattern != null && list != null && index == matchRow;
    }
}
