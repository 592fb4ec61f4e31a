/*
 * List component with type-to-search. A QuickSearch object receives keystrokes through its
 * navigator and drives the activate, search and deactivate calls of QuickSearchTarget. search
 * scans rows starting from the current match or the selection, reading each row's text by running
 * the cell renderer. On a hit it records matchIndex, passes the search state to the renderer,
 * repaints the old match row, and scrolls to and selects the new one. The cell renderer must
 * implement CellRendererBase, because getRenderer casts to it.
 */
package com.welneria.internal.gui.quicksearch;

import java.util.Vector;

import javax.swing.ListModel;

public class QuickSearchList<E> extends SearchableListModel<E> implements QuickSearchListener, QuickSearchTarget {

    private QuickSearch keyListener;
    private int matchIndex = -1;

    public QuickSearchList() {
        initBusyHelper();
    }

    public QuickSearchList(final ListModel<E> dataModel) {
        super(dataModel);
        initBusyHelper();
    }

    public QuickSearchList(final E[] listData) {
        super(listData);
        initBusyHelper();
    }

    public QuickSearchList(final Vector<E> listData) {
        super(listData);
        initBusyHelper();
    }

    private void initBusyHelper() {
        keyListener = new QuickSearch(this);
        addKeyListener(keyListener.getNavigator());
        setCellRenderer(new QuickSearchCellRenderer());
    }

    @Override
    public void startSearch() {
        keyListener.beginSearch(this);
    }

    @Override
    public void activateSearch() {
        setSelectionDisabled(true);
    }

    @Override
    public boolean search(CellContext pattern, SearchCommand command) {
        int selectedIndex = getSelectedIndex();
        // The first search starts at the selected row, if there is one, instead of row 0.
        if (matchIndex == -1 && selectedIndex > -1) {
            matchIndex = selectedIndex;
        }
        int startIndex = matchIndex == -1 ? 0 : matchIndex;
        // Next and previous start one row away from the current match. A normal search rechecks
        // the current row, so typing more characters keeps the same match while it still fits.
        if (command == SearchCommand.QUICKSEARCH_NEXT) {
            startIndex++;
        } else if (command == SearchCommand.QUICKSEARCH_PREVIOUS) {
            startIndex--;
        }
        // Only a normal search wraps to row 0, and only when it did not already start there. Next
        // and previous return true even without a hit and leave the match where it was: with 5
        // rows and the match at 4, next scans from 5, finds nothing and still returns true.
        return searchFrom(startIndex, pattern, command)
                // wrap around to the start of the list
                || ((command == SearchCommand.QUICKSEARCH_NORMAL) && matchIndex != -1 && searchFrom(0, pattern, command))
                || command != SearchCommand.QUICKSEARCH_NORMAL;
    }

    @Override
    public void deactivateSearch() {
        getRenderer().clearSearch();
        // The old match row is repainted so that its highlight disappears, since the renderer no
        // longer holds a pattern.
        if (matchIndex != -1) {
            repaint(getCellBounds(matchIndex, matchIndex));
        }
        matchIndex = -1;
        setSelectionDisabled(false);
    }

    protected String getItemText(int index) {
        CellRendererBase renderer = getRenderer();
        // Renders the element unselected and without focus, then reads the text the renderer was
        // left with.
        renderer.getListCellRendererComponent(this, getModel().getElementAt(index), index, false, false);
        return renderer.getText();
    }


    /**
     * null means nothing is cut off; a subclass may return characters so that a match has to end
     * before the first of them in the row text.
     */
    protected char[] getExcludedChars() {
        return null;
    }

    private boolean searchFrom(int startIndex, CellContext pattern, SearchCommand command) {
        int originalMatchIndex = matchIndex;
        int size = getModel().getSize();
        int i = startIndex;
        while (i > -1 && i < size) {
            String text = getItemText(i);
            if (text != null && SearchMatcher.matchesExcluding(text, getExcludedChars(), pattern)) {
                matchIndex = i;
                moveSelection(originalMatchIndex);
                return true;
            }
            if (command == SearchCommand.QUICKSEARCH_PREVIOUS) {
                i--;
            } else {
                i++;
            }
        }
        return false;
    }

    private void moveSelection(int oldMatchIndex) {
        getRenderer().setSearchState(keyListener.getSearchResult(), matchIndex);
        if (oldMatchIndex != -1) {
            repaint(getCellBounds(oldMatchIndex, oldMatchIndex));
        }
        scrollRectToVisible(getCellBounds(matchIndex, matchIndex));
        setSelectedIndex(matchIndex);
    }

    private CellRendererBase getRenderer() {
        return (CellRendererBase) getCellRenderer();
    }
}
