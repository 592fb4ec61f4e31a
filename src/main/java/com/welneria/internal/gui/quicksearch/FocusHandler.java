package com.welneria.internal.gui.quicksearch;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Ends the quick search when the searched component loses the focus for good.
 */
class FocusHandler extends FocusAdapter {
    private final QuickSearch quickSearch;

    FocusHandler(QuickSearch quickSearch) {
        this.quickSearch = quickSearch;
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            quickSearch.endSearch();
        }
    }
}
