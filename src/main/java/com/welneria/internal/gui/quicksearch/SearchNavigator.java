package com.welneria.internal.gui.quicksearch;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Passes the keys typed in a searchable component to its quick search: typed characters start or
 * extend the search, and while the search is active the navigation keys move between matches.
 * Alt-F3 starts a search.
 */
class SearchNavigator extends KeyAdapter {
    private final QuickSearch quickSearch;

    SearchNavigator(QuickSearch quickSearch) {
        this.quickSearch = quickSearch;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (!e.isConsumed()) {
            quickSearch.onKeyTyped(e);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (quickSearch.isActive() || (e.getKeyCode() == KeyEvent.VK_F3 && e.isAltDown())) {
            if (quickSearch.handleKeyPress(e)) {
                e.consume();
            }
        }
    }
}
