/*
 * A TreeTable with incremental search that walks rows in tree order, highlights the matching cell
 * through HighlightCellRenderer instances and selects that row. QuickSearch drives it: startSearch
 * opens the searcher, and search then receives each query and command. runSearch runs either on
 * the caller's thread or, when isAsyncSearch is true, on a single daemon SearchThread that reports
 * back through stopSearch. Matches are stored in currentRow, and Swing work is handed back to the
 * event thread. The table also forwards busy calls to a TableHoverHandler, ignores drags that
 * start on an expand handle and, in column mode, remaps arrow keys to row movement.
 */
package com.welneria.internal.gui.quicksearch;

import com.welneria.internal.gui.TableUtils;
import com.welneria.internal.gui.busy.Busyable;
import com.welneria.internal.gui.busy.TableHoverHandler;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;
import com.jidesoft.grid.TreeTableUtils;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

public abstract class SearchableTreeTable extends TreeTable implements Busyable, QuickSearchListener, QuickSearchTarget {

    /**
     * Direction argument for getAdjacentRow.
     */
    public static enum SearchDirection {
        NEXT, PREVIOUS
    }

    private QuickSearch searcher;
    /**
     * The last matched row, and the starting point of the next search; keeping a Row instead of an
     * index survives expand and collapse, and deactivateSearch clears it.
     */
    private Row currentRow;
    /**
     * True while an async search is queued or running; search drops new requests until
     * SearchThread clears it in its finally block.
     */
    private boolean searching = false;
    /**
     * Set by deactivateSearch and checked once per row in searchRows, so a running search stops at
     * the next row after deactivation.
     */
    private boolean cancelled = false;
    /**
     * The query matched by searchRows, replaced on every search call.
     */
    private CellContext searchQuery;
    private SearchThread searchThread;
    private TableHoverHandler delegate;
    /**
     * This field and the three below are refreshed by processMouseEvent and
     * processMouseMotionEvent and are exposed through their getters.
     */
    private boolean dragging;
    private boolean shiftDown;
    private boolean controlDown;
    private boolean pressedOnHandle;

    protected SearchableTreeTable()
    {
        this(true);
    }

    protected SearchableTreeTable(boolean installKeyListeners)
    {
        searcher = new QuickSearch(this);
        delegate = new TableHoverHandler(this);

        // Passing false leaves key routing to the caller; otherwise the searcher's navigator
        // listens for search keys on this table.
        if (installKeyListeners)
        {
            addKeyListener(searcher.getNavigator());
        }
        setSortable(false);
        setEnableIgnored(true);
        setShowTreeLines(false);

        TableUtils.installHomeEndKeys(this);

        // In column mode column selection is turned off and focus keys are installed, and
        // replaceAction also turns Left and Right into row moves.
        if (isColumnMode())
        {
            setColumnSelectionAllowed(false);
            TableUtils.installFocusKeys(this);
        }
    }

    public Row getCurrentRow()
    {
        return currentRow;
    }

    /**
     * Points every search column's renderer at this row with the searcher's current result, so
     * each of that row's columns can highlight, unlike selectMatch, which arms only the matching
     * column.
     */
    public void setCurrentRow(Row row)
    {
        currentRow = row;
        SearchColumn[] columns = getSearchColumns();
        for (SearchColumn col : columns)
        {
            col.renderer.setContext(searcher.getSearchResult(), row);
        }
    }

    @Override
    public void setBusyMode(int mode)
    {
        // Every Busyable method here forwards to the TableHoverHandler one to one: mode to delay,
        // busy to enabled, state to orientation, cancel to hidePopup and restore to showPopup.
        delegate.setDelay(mode);
    }


    @Override
    public void setBusy(boolean busy)
    {
        delegate.setEnabled(busy);
    }


    @Override
    public boolean isBusy()
    {
        return delegate.isEnabled();
    }


    @Override
    public void setBusyState(int state)
    {
        delegate.setOrientation(state);
    }


    @Override
    public int getBusyState()
    {
        return delegate.getOrientation();
    }


    @Override
    public void cancelBusy()
    {
        delegate.hidePopup();
    }


    @Override
    public void restoreBusy()
    {
        delegate.showPopup();
    }

    protected abstract SearchColumn[] getSearchColumns();

    @Override
    public void startSearch()
    {
        searcher.beginSearch(this);
    }

    @Override
    public void activateSearch()
    {
        // Clears the cancel flag so that searchRows can loop again after an earlier deactivation.
        cancelled = false;
    }

    @Override
    public void deactivateSearch()
    {
        // The order matters: cancelling first stops a running walk, and refreshSelection must
        // still see currentRow so it can repaint that row without its highlight; only then is the
        // row forgotten.
        cancelled = true;
        refreshSelection();
        currentRow = null;
    }

    @Override
    public boolean search(CellContext context, SearchCommand command)
    {
        // Stored before branching so that both the synchronous path and the worker thread read the
        // new query.
        searchQuery = context;
        if (isAsyncSearch())
        {
            // While a search is running, further requests are dropped rather than queued, and true
            // is returned at once; the real result arrives later through searcher.stopSearch.
            if (!searching)
            {
                searching = true;
                searcher.startBlink();
                // The worker is created lazily and only once; awaitStart blocks until run is
                // waiting on the monitor, so the notify in submit cannot fire before anyone waits.
                if (searchThread == null)
                {
                    searchThread = new SearchThread();
                    searchThread.start();
                    searchThread.awaitStart();
                }
                searchThread.submit(command);
            }
            return true;
        }
        return runSearch(command);
    }

    public void refreshCurrentRow()
    {
        int row = getRowIndex(currentRow);
        // A negative index means currentRow is not among the table's rows, and then nothing is
        // repainted, scrolled or selected.
        if (row >= 0)
        {
            ((TreeTableModel) getModel()).fireTableRowsUpdated(row, row);
            scrollRectToVisible(getCellRect(row, 0, true));
            getSelectionModel().setSelectionInterval(row, row);
        }
    }

    public void restartSearch()
    {
        searcher.refresh();
    }

    protected boolean isAsyncSearch()
    {
        return false;
    }

    /**
     * Picks the start row as currentRow, else the selected row, else the root. NEXT and PREVIOUS
     * step one row before searching so the current match is not found again, while NORMAL starts
     * on the current row so that a longer query that still matches it stays put.
     */
    public boolean runSearch(SearchCommand command)
    {
        TableModel model = getModel();
        if (!(model instanceof TreeTableModel)) return false;

        RootExpandableRow root = (RootExpandableRow) ((TreeTableModel) model).getRoot();
        Row selected = getRowAt(getSelectedRow());
        if (currentRow == null && selected != null)
        {
            currentRow = selected;
        }
        Row currentOrRoot = currentRow == null ? root : currentRow;

        Row nextRow = currentOrRoot;
        if (command == SearchCommand.QUICKSEARCH_NEXT)
            nextRow = getNextRow(nextRow);
        else if (command == SearchCommand.QUICKSEARCH_PREVIOUS)
            nextRow = getPreviousRow(nextRow);
        boolean hit = searchRows(nextRow, command);
        // With NORMAL and no hit from the current row, the walk restarts from the root, so a match
        // above it is still found: starting at row 5 of 10 with no match in rows 5 to 10, the
        // second pass covers rows 1 to 10. NEXT and PREVIOUS always count as a hit, so a failed
        // step keeps the existing highlight.
        hit = (hit || command == SearchCommand.QUICKSEARCH_NORMAL && currentRow != null && searchRows(root, command))
                || command != SearchCommand.QUICKSEARCH_NORMAL;

        if (!hit)
        {
            // refreshSelection touches Swing components, so when it is called from SearchThread it
            // is posted to the event thread.
            if (!EventQueue.isDispatchThread())
                EventQueue.invokeLater(() -> refreshSelection());
            else
                refreshSelection();
        }
        return hit;
    }

    /**
     * Clears the context of every renderer and then repaints currentRow, so its old highlight
     * disappears.
     */
    private void refreshSelection()
    {
        releaseRenderers();
        if (currentRow != null)
        {
            int row = getRowIndex(currentRow);
            ((TreeTableModel) getModel()).fireTableRowsUpdated(row, row);
        }
    }

    private void releaseRenderers()
    {
        SearchColumn[] columns = getSearchColumns();
        for (SearchColumn col : columns)
            col.renderer.clearContext();
    }

    /**
     * Walks rows in pre-order, or in reverse pre-order for PREVIOUS, through model children, so
     * rows under collapsed parents are searched too. The root has no cell text and is skipped. The
     * first column that matches wins, and currentRow is set before selection so that selectMatch
     * finds it.
     */
    private boolean searchRows(Row row, SearchCommand command)
    {
        if (row instanceof RootExpandableRow)
        {
            row = getNextRow(row);
        }
        while (row != null && !cancelled)
        {
            SearchColumn[] columns = getSearchColumns();
            for (SearchColumn col : columns)
            {
                // The text comes from the renderer, so matching sees the displayed string rather
                // than the raw cell value.
                String text = getCellText(row, col);
                if (text != null && SearchMatcher.matchesExcluding(text, getSearchChars(), searchQuery))
                {
                    currentRow = row;
                    if (EventQueue.isDispatchThread())
                    {
                        selectMatch(col.renderer);
                    }
                    else
                    {
                        // selectMatch touches Swing, so off the event thread it is posted, with
                        // the renderer captured for the later call.
                        HighlightCellRenderer renderer = col.renderer;
                        EventQueue.invokeLater(() -> selectMatch(renderer));
                    }
                    return true;
                }
            }
            if (command == SearchCommand.QUICKSEARCH_PREVIOUS)
                row = getPreviousRow(row);
            else
                row = getNextRow(row);
        }
        return false;
    }

    protected String getCellText(Row row, SearchColumn col)
    {
        // The renderer is configured with no selection, no focus and row -1, and the cast relies
        // on its component being a JLabel.
        return ((JLabel) col.renderer.getTableCellRendererComponent(this
                , row.getValueAt(col.column)
                , false, false, -1, col.column))
                        .getText();
    }

    protected char[] getSearchChars()
    {
        // Null passes no extra characters to matchesExcluding; subclasses can override this to
        // supply them.
        return null;
    }

    private void selectMatch(HighlightCellRenderer renderer)
    {
        // All contexts are cleared first and only the matching column's renderer is armed, so only
        // that column highlights.
        releaseRenderers();
        TreeTableModel model = (TreeTableModel) getModel();
        renderer.setContext(searcher.getSearchResult(), currentRow);
        int row = getRowIndex(currentRow);
        int selected = getSelectedRow();
        // Re-selecting an already selected row would not change the selection, so the row is
        // repainted directly to show the new highlight.
        if (row == selected && selected >= 0)
        {
            model.fireTableRowsUpdated(row, row);
        }
        else
            setSelectedRow(currentRow);
    }

    /**
     * Reverse pre-order step: the deepest last descendant of the previous sibling, otherwise the
     * parent, and null once that parent is the root. With A holding A1 and A2 and B following A,
     * the row before B is A2 and the row before A1 is A.
     */
    public static Row getPreviousRow(Row row)
    {
        if (row == null) return null;

        Row prev = (Row) row.getPreviousSibling();
        if (prev == null)
        {
            prev = (Row) row.getParent();
            if (prev == null || prev instanceof RootExpandableRow)
                return null;
        }
        else
        {
            while (prev instanceof ExpandableRow
                    && ((ExpandableRow) prev).hasChildren())
            {
                prev = getLastChild((ExpandableRow) prev);
            }
        }

        return prev;
    }

    /**
     * Pre-order step: the first child if there is one, otherwise the next sibling, climbing
     * parents until one has a next sibling, and null once the climb reaches the root. From A2, the
     * last child of A, the climb reaches A and returns its sibling B.
     */
    public static Row getNextRow(Row row)
    {
        if (row == null) return null;
        Row next;
        if (row instanceof ExpandableRow
                && ((ExpandableRow) row).hasChildren())
        {
            next = (Row) ((ExpandableRow) row).getChildAt(0);
        }
        else
        {
            while ((next = (Row) row.getNextSibling()) == null)
            {
                row = (Row) row.getParent();
                if (row == null || row instanceof RootExpandableRow)
                    return null;
            }
        }
        return next;
    }

    public static Row getLastChild(ExpandableRow row)
    {
        // Null for a row without children; getPreviousRow only calls this after hasChildren has
        // returned true.
        if (!row.hasChildren()) return null;

        return (Row) row.getChildAt(row.getChildrenCount() - 1);
    }

    public static Row getAdjacentRow(Row start, SearchDirection dir)
    {
        switch (dir)
        {
         case NEXT:
            return getNextRow(start);
         case PREVIOUS:
            return getPreviousRow(start);
         default:
            // Unreachable for the two current constants; it catches any constant added later that
            // lacks a case.
            throw new AssertionError(dir);
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e)
    {
        // Modifier state is captured on every motion event, so the getters reflect the current
        // drag.
        shiftDown = e.isShiftDown();
        controlDown = e.isControlDown();

        if (!dragging && e.getID() == MouseEvent.MOUSE_DRAGGED)
            dragging = true;

        // A drag that began on an expand handle never reaches TreeTable's motion handling, so
        // toggling a node does not also drag-select rows.
        if (dragging && pressedOnHandle)
            return;

        super.processMouseMotionEvent(e);
    }

    @Override
    protected void processMouseEvent(MouseEvent e)
    {
        int id = e.getID();
        if (id == MouseEvent.MOUSE_PRESSED)
        {
            pressedOnHandle = isOnExpandHandle(e.getPoint());
            shiftDown = e.isShiftDown();
            controlDown = e.isControlDown();
        }
        else if (id == MouseEvent.MOUSE_RELEASED)
        {
            // A release resets all four flags so the next gesture starts clean.
            shiftDown = false;
            controlDown = false;
            pressedOnHandle = false;
            dragging = false;
        }
        super.processMouseEvent(e);
    }

    public boolean isOnExpandHandle(Point p)
    {
        int row = rowAtPoint(p);
        // Selected rows are never treated as handle hits, nor are rows outside the table.
        if (row == -1 || isRowSelected(row)) return false;
        Row rowAt = getRowAt(row);
        if (rowAt instanceof Expandable)
        {
            Expandable expandable = (Expandable) rowAt;

            if (!expandable.hasChildren())
                return false;

            // level-based indent, then the icon centred within a 16 pixel handle area
            Rectangle cellRect = getCellRect(row, getExpandableColumnViewIndex(),
                    true);
            int nodeLeft = cellRect.x;
            int leftInset = nodeLeft
                    + (expandable).getLevel() * getIndent();
            // The icon is centred in a 16-pixel handle area after the level indent: with cell x 0,
            // level 2, indent 10 and icon width 9, left is 20 + 3 + 1 = 24 and right is 33;
            // without root handles the range becomes 8 to 17.
            int left = leftInset + (16 - getCollapsedIcon().getIconWidth()) / 2 + 1;

            if (!getShowsRootHandles())
            {
                left -= 16;
            }
            int right = left + getCollapsedIcon().getIconWidth();

            // handle RTL components
            if (!getComponentOrientation().isLeftToRight())
            {
                // The range is mirrored across the table width: in a 300-pixel table, 24 to 33
                // becomes 267 to 276.
                int t = getWidth() - left;
                left = getWidth() - right;
                right = t;
            }

            // Both bounds are exclusive, so a point exactly on an edge of the icon is not a hit.
            if (!(p.x > left && p.x < right))
                return false;

            return true;
        }
        return false;
    }

    public boolean isDragging()
    {
        return dragging;
    }

    public boolean isPressedOnHandle()
    {
        return pressedOnHandle;
    }

    public boolean isShiftDown()
    {
        return shiftDown;
    }

    public boolean isControlDown()
    {
        return controlDown;
    }

    @Override
    protected void processMouseWheelEvent(MouseWheelEvent e)
    {
        // The hover popup is hidden before scrolling.
        cancelBusy();
        super.processMouseWheelEvent(e);
    }

    @Override
    public Icon getExpandedIcon(int y)
    {
        // The look and feel's selected-and-focused variant is used if it defines one, otherwise
        // the default icon.
        if (isRowSelected(y) && hasFocus())
        {
            Icon icon = UIManager.getIcon("Tree.expandedSelectedIcon");
            if (icon != null) return icon;
        }
        return super.getExpandedIcon(y);
    }

    @Override
    public Icon getCollapsedIcon(int y)
    {
        if (isRowSelected(y) && hasFocus())
        {
            Icon icon = UIManager.getIcon("Tree.collapsedSelectedIcon");
            if (icon != null) return icon;
        }
        return super.getCollapsedIcon(y);
    }

    /**
     * Wraps a previous key action. In column mode it first selects column 0 and then runs that
     * action. While editing, or on a table that cannot expand, it just runs the previous action.
     * Otherwise Right or numpad plus first tries expandSelectedRow, and if that reports no change
     * it moves into the first child; any other key falls through to the previous action.
     */
    protected Action createDelegateAction(Action previous, KeyStroke keyStroke)
    {
        return new TreeTableAction(previous, keyStroke)
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                TreeTable table = (TreeTable) e.getSource();
                if (isColumnMode())
                {
                    table.getColumnModel().getSelectionModel()
                            .setSelectionInterval(0, 0);
                    super.actionPerformed(e);
                }
                else if (table.isEditing()
                        || !table.isExpandable())
                    super.actionPerformed(e);
                else
                {
                    boolean processed = false;
                    switch (_keyStroke.getKeyCode())
                    {
                        case KeyEvent.VK_RIGHT:
                        case KeyEvent.VK_ADD:
                        {
                            processed = expandSelectedRow(table, true, true)
                                    || expandIntoChildRow(table);
                            break;
                        }
                    }
                    if (!processed)
                        super.actionPerformed(e);
                }
            } // actionPerformed

            // if already expanded and right key is pressed, go into a child row
            private boolean expandIntoChildRow(TreeTable treeTable)
            {
                boolean processed = false;
                int lead = treeTable.getSelectionModel().getLeadSelectionIndex();
                int leadColumn = treeTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
                int leadColumnEnd = leadColumn;

                // deal with cell span
                CellSpan cellSpanAt = treeTable.getCellSpanAt(lead, leadColumn);
                if (cellSpanAt != null)
                {
                    leadColumn = cellSpanAt.getColumn();
                    leadColumnEnd = leadColumn + cellSpanAt.getColumnSpan() - 1;
                }
                int columnViewIndex = treeTable.getExpandableColumnViewIndex();
                if (lead != -1 && leadColumn <= columnViewIndex
                        && leadColumnEnd >= columnViewIndex
                        && isExpandedAt(treeTable, lead))
                {
                    Row row = treeTable.getRowAt(lead + 1);
                    if (row != null)
                    {
                        treeTable.setSelectedRow(row);
                        processed = true;
                    }
                }
                return processed;
            } // expandIntoChildRow

            // The row is read through the model, and only a row that has children and is expanded
            // counts.
            private boolean isExpandedAt(TreeTable treeTable, int row)
            {
                boolean expanded = false;
                Row leadRow = TreeTableUtils.getRow(treeTable.getModel(), row);
                if (leadRow instanceof Expandable)
                {
                    Expandable expandable = (Expandable) leadRow;
                    if (expandable.hasChildren() && expandable.isExpanded())
                        expanded = true;
                }
                return expanded;
            }
        };
    }

    protected boolean isColumnMode()
    {
        return false;
    }

    @Override
    protected void replaceAction(KeyStroke keyStroke, int condition)
    {
        // Only column mode is remapped. A stroke that is already bound keeps its key, but its
        // action is wrapped: Right wraps selectNextRow, Left wraps selectPreviousRow, and other
        // keys wrap their existing action. An unbound stroke gets a delegate with no previous
        // action.
        if (isColumnMode())
        {
            Object key = getInputMap(condition).get(keyStroke);
            if (key != null)
            {
                int keyCode = keyStroke.getKeyCode();
                Action delegated;
                if (keyCode == KeyEvent.VK_RIGHT)
                { // right moves to the next row
                    delegated = getActionMap().get("selectNextRow");
                }
                else if (keyCode == KeyEvent.VK_LEFT)
                { // left moves to the previous row
                    delegated = getActionMap().get("selectPreviousRow");
                }
                else
                {
                    delegated = getActionMap().get(key);
                }
                getActionMap().put(key, createDelegateAction(delegated, keyStroke));
            }
            else
            {
                registerKeyboardAction(createDelegateAction(null, keyStroke)
                        , keyStroke, condition);
            }
        }
        else
            super.replaceAction(keyStroke, condition);
    }

    /**
     * The single worker behind async searches. submit stores the latest command and wakes run. run
     * signals once that it has started, then waits for each submission, runs the search, reports
     * the hit to the searcher and clears searching in finally, so the next request is accepted
     * even after an exception. An interrupt ends the thread.
     */
    private class SearchThread extends Thread
    {

        private SearchCommand request;
        private boolean started = false;

        public SearchThread()
        {
            setDaemon(true);
            setName("Quicksearch daemon thread for tree table");
        }

        public synchronized void submit(SearchCommand command)
        {
            // A newer command replaces any command not yet read, and notify wakes the wait in run.
            request = command;
            notify();
        }

        public synchronized void awaitStart()
        {
            // Returns at once if run has already signalled; otherwise it blocks until run's
            // notify.
            if (!started)
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    // ignored
                }
        }

        @Override
        public void run()
        {
            while (true)
            {
                synchronized (this)
                {
                    // The start signal and the following wait share one monitor, and wait releases
                    // it, so by the time awaitStart returns, run is already waiting.
                    if (!started)
                    {
                        started = true;
                        notify();
                    }
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
                searching = true;

                boolean hit;
                try
                {
                    hit = runSearch(request);
                    // The hit is reported here because in async mode search has already returned
                    // true to its caller.
                    searcher.stopSearch(hit);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    searching = false;
                }
            }
        }
    }

    /**
     * A mapping between a column and a renderer.
     */
    public static class SearchColumn
    {
        private HighlightCellRenderer renderer;
        /**
         * The index is used both to read the Row's value and as the column argument given to the
         * renderer.
         */
        private int column;

        public SearchColumn(HighlightCellRenderer renderer, int column)
        {
            super();
            this.renderer = renderer;
            this.column = column;
        }

        public HighlightCellRenderer getRenderer()
        {
            return renderer;
        }

        public int getColumn()
        {
            return column;
        }
    }
}
