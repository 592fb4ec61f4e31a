// Stand-in for JIDE Grids' TreeTable (commercial, not on Maven Central): a table over a
// TreeTableModel whose expandable column shows each row indented by its level with an expand/collapse
// handle. A click on the handle, or Right/Left/+/- on the keyboard, expands and collapses rows.
package com.jidesoft.grid;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class TreeTable extends SortableTable {
    public static final int LEVEL_INDENT = 16;

    private int expandableColumn = 0;
    private boolean expandable = true;
    private boolean showTreeLines = true;
    private TreeTableCellRenderer treeRenderer;

    public TreeTable() {
        initTreeTable();
    }

    public TreeTable(TableModel model) {
        super(model);
        initTreeTable();
    }

    public TreeTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
        initTreeTable();
    }

    public TreeTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        initTreeTable();
    }

    private void initTreeTable() {
        int[] keys = {KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, KeyEvent.VK_ADD, KeyEvent.VK_SUBTRACT};
        for (int key : keys) {
            replaceAction(KeyStroke.getKeyStroke(key, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    @Override
    public boolean isSortable() {
        return false;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        repaint();
    }

    public int getExpandableColumnIndex() {
        return expandableColumn;
    }

    public void setExpandableColumn(int modelColumn) {
        this.expandableColumn = modelColumn;
        repaint();
    }

    public int getExpandableColumnViewIndex() {
        return convertColumnIndexToView(expandableColumn);
    }

    public boolean isShowTreeLines() {
        return showTreeLines;
    }

    public void setShowTreeLines(boolean showTreeLines) {
        this.showTreeLines = showTreeLines;
        repaint();
    }

    public Icon getExpandedIcon() {
        return UIManager.getIcon("Tree.expandedIcon");
    }

    public Icon getCollapsedIcon() {
        return UIManager.getIcon("Tree.collapsedIcon");
    }

    public Icon getExpandedIcon(int row) {
        return UIManager.getIcon("Tree.expandedIcon");
    }

    public Icon getCollapsedIcon(int row) {
        return UIManager.getIcon("Tree.collapsedIcon");
    }

    /** The row object shown at a view row, null outside the table. */
    public Row getRowAt(int row) {
        if (row < 0 || row >= getRowCount()) {
            return null;
        }
        return TreeTableUtils.getRow(getModel(), convertRowIndexToModel(row));
    }

    /** The view index of a row, -1 when it is not shown. */
    public int getRowIndex(Row row) {
        if (!(getModel() instanceof TreeTableModel) || row == null) {
            return -1;
        }
        int modelIndex = ((TreeTableModel<?>)getModel()).getRowIndex(row);
        return modelIndex < 0 ? -1 : convertRowIndexToView(modelIndex);
    }

    /** Expands the row's ancestors, selects the row and scrolls it into view. */
    public void setSelectedRow(Row row) {
        List<Expandable> ancestors = new ArrayList<>();
        for (Expandable parent = row != null ? row.getParent() : null; parent instanceof Row; parent = parent.getParent()) {
            ancestors.add(0, parent);
        }
        for (Expandable ancestor : ancestors) {
            if (!ancestor.isExpanded()) {
                expandRow(getRowIndex((Row)ancestor), true);
            }
        }
        int index = getRowIndex(row);
        if (index >= 0) {
            getSelectionModel().setSelectionInterval(index, index);
            scrollRectToVisible(getCellRect(index, 0, true));
        } else {
            clearSelection();
        }
    }

    public boolean isRowExpanded(int row) {
        Row r = getRowAt(row);
        return r instanceof Expandable && ((Expandable)r).isExpanded();
    }

    /** Expands or collapses the row at a view index and tells the tree expansion listeners. */
    public void expandRow(int row, boolean expand) {
        Row r = getRowAt(row);
        if (!(r instanceof Expandable) || !(getModel() instanceof TreeTableModel) || ((Expandable)r).isExpanded() == expand) {
            return;
        }
        if (isEditing() && !getCellEditor().stopCellEditing()) {
            getCellEditor().cancelCellEditing();
        }
        ((TreeTableModel<?>)getModel()).expandRow(r, expand);
        int index = getRowIndex(r);
        if (index >= 0) {
            getSelectionModel().setSelectionInterval(index, index);
        }
        fireTreeExpansion(r, expand);
    }

    public void toggleRow(int row) {
        expandRow(row, !isRowExpanded(row));
    }

    /** Expands a collapsed or collapses an expanded row; false for a row without children. */
    public boolean toggleRow(Row row) {
        int index = getRowIndex(row);
        if (index < 0 || !(row instanceof Expandable) || !((Expandable)row).hasChildren()) {
            return false;
        }
        toggleRow(index);
        return true;
    }

    private void fireTreeExpansion(Row row, boolean expanded) {
        List<Object> path = new ArrayList<>();
        for (Object node = row; node instanceof Row; node = ((Row)node).getParent()) {
            path.add(0, node);
        }
        TreeExpansionEvent event = new TreeExpansionEvent(this, new TreePath(path.toArray()));
        for (TreeExpansionListener listener : listenerList.getListeners(TreeExpansionListener.class)) {
            if (expanded) {
                listener.treeExpanded(event);
            } else {
                listener.treeCollapsed(event);
            }
        }
    }

    public void addTreeExpansionListener(TreeExpansionListener listener) {
        listenerList.add(TreeExpansionListener.class, listener);
    }

    public void removeTreeExpansionListener(TreeExpansionListener listener) {
        listenerList.remove(TreeExpansionListener.class, listener);
    }

    /** The renderer of the expandable column: the cell's own renderer inside the indent and handle. */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = super.getCellRenderer(row, column);
        if (expandable && column == getExpandableColumnViewIndex() && !(renderer instanceof TreeTableCellRenderer)) {
            if (treeRenderer == null) {
                treeRenderer = createCellRenderer();
            }
            treeRenderer.setActualRenderer(renderer);
            return treeRenderer;
        }
        return renderer;
    }

    protected TreeTableCellRenderer createCellRenderer() {
        return new TreeTableCellRenderer();
    }

    /** The bounds of the expand handle of a view row within the expandable column. */
    protected Rectangle getHandleBounds(int row) {
        Row r = getRowAt(row);
        Rectangle cell = getCellRect(row, getExpandableColumnViewIndex(), false);
        int level = r != null ? Math.max(r.getLevel(), 0) : 0;
        return new Rectangle(cell.x + level * LEVEL_INDENT, cell.y, LEVEL_INDENT, cell.height);
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        handleMouseEvent(e);
        if (!e.isConsumed()) {
            super.processMouseEvent(e);
        }
    }

    public boolean isOnExpandHandle(java.awt.Point point) {
        int row = rowAtPoint(point);
        Row r = getRowAt(row);
        return expandable && r instanceof Expandable && ((Expandable)r).hasChildren()
                && columnAtPoint(point) == getExpandableColumnViewIndex() && getHandleBounds(row).contains(point);
    }

    /** A press on a row's expand handle, or a double click in the expandable column, toggles the row. */
    protected void handleMouseEvent(MouseEvent e) {
        if (expandable && e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
            int row = rowAtPoint(e.getPoint());
            Row r = getRowAt(row);
            if (isOnExpandHandle(e.getPoint()) || (e.getClickCount() == 2 && r instanceof Expandable && ((Expandable)r).hasChildren()
                    && columnAtPoint(e.getPoint()) == getExpandableColumnViewIndex() && !isCellEditable(row, columnAtPoint(e.getPoint())))) {
                toggleRow(row);
                e.consume();
            }
        }
    }

    /** Wraps the action bound to the key stroke so that it expands and collapses rows first. */
    protected void replaceAction(KeyStroke keyStroke, int condition) {
        Object key = getInputMap(condition).get(keyStroke);
        if (key != null) {
            getActionMap().put(key, createDelegateAction(getActionMap().get(key), keyStroke));
        } else {
            registerKeyboardAction(createDelegateAction(null, keyStroke), keyStroke, condition);
        }
    }

    protected Action createDelegateAction(Action previous, KeyStroke keyStroke) {
        return new TreeTableAction(previous, keyStroke);
    }

    /** Right and + expand the lead row, Left and - collapse it (or move to its parent); other keys run the previous action. */
    protected class TreeTableAction extends AbstractAction {
        protected final Action _previous;
        protected final KeyStroke _keyStroke;

        public TreeTableAction(Action previous, KeyStroke keyStroke) {
            _previous = previous;
            _keyStroke = keyStroke;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            TreeTable table = (TreeTable)e.getSource();
            boolean processed = false;
            if (!table.isEditing() && table.isExpandable()) {
                switch (_keyStroke.getKeyCode()) {
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_ADD:
                        processed = expandSelectedRow(table, true, true);
                        break;
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_SUBTRACT:
                        processed = expandSelectedRow(table, false, true) || selectParentRow(table);
                        break;
                    default:
                        break;
                }
            }
            if (!processed && _previous != null) {
                _previous.actionPerformed(e);
            }
        }

        /** Expands (or collapses) the lead row; true when its state changed. */
        protected boolean expandSelectedRow(TreeTable table, boolean expand, boolean leadOnly) {
            int lead = table.getSelectionModel().getLeadSelectionIndex();
            Row row = table.getRowAt(lead);
            if (row instanceof Expandable && ((Expandable)row).hasChildren() && ((Expandable)row).isExpanded() != expand) {
                table.expandRow(lead, expand);
                return true;
            }
            return false;
        }

        private boolean selectParentRow(TreeTable table) {
            Row row = table.getRowAt(table.getSelectionModel().getLeadSelectionIndex());
            if (row != null && row.getParent() instanceof Row) {
                table.setSelectedRow((Row)row.getParent());
                return true;
            }
            return false;
        }
    }
}
