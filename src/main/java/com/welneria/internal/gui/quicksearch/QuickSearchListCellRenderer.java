/*
 * Coloured cell renderer that hands quick-search highlighting to an inner QuickSearchCellRenderer,
 * passing the search state to it and copying background and foreground colours onto it. The inner
 * renderer is non-opaque but carries HighlightedLabel.opaqueKey, so it is opaque only while the
 * highlight is painted. getText returns the inner text, which is what QuickSearchList.getItemText
 * reads.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.ColoredCellRenderer;

import java.awt.Color;

import javax.swing.JList;

public class QuickSearchListCellRenderer extends ColoredCellRenderer implements CellRendererBase {

    private QuickSearchCellRenderer renderer;

    public QuickSearchListCellRenderer() {
        renderer = new QuickSearchCellRenderer();
        renderer.setOpaque(false);
        renderer.putClientProperty(HighlightedLabel.opaqueKey, Boolean.TRUE);
    }

    protected QuickSearchCellRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void setSearchState(CellContext searchText, int index) {
        renderer.setSearchState(searchText, index);
    }

    @Override
    public void clearSearch() {
        renderer.clearSearch();
    }

    @Override
    public String getText() {
        return renderer.getText();
    }

    @Override
    protected void applyBackground(Color color) {
        super.applyBackground(color);
        renderer.setBackground(color);
    }

    @Override
    protected void applyForeground(Color color) {
        super.applyForeground(color);
        renderer.setForeground(color);
    }

    protected void updateForRow(JList list, int index) {
        renderer.updateForRow(list, index);
    }
}
