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
    public static final int HANDLE_WIDTH = 16;

    private int expandableColumn = 0;
    private int indent = HANDLE_WIDTH;
    private boolean showTreeLines = true;
    private boolean showsRootHandles = true;
    private boolean doubleClickEnabled = true;
    private boolean selectRowWhenToggling;
    private TableCellRenderer treeRenderer;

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

    /** Whether rows can be expanded and collapsed; subclasses may turn this off. */
    public boolean isExpandable() {
        return true;
    }

    /** Sets the model column that shows the tree; -1 for none. */
    public void setExpandableColumn(int modelColumn) {
        this.expandableColumn = modelColumn;
        repaint();
    }

    public int getExpandableColumnViewIndex() {
        return expandableColumn < 0 ? -1 : convertColumnIndexToView(expandableColumn);
    }

    /** The indent per level, in pixels. */
    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
        repaint();
    }

    public boolean getShowsRootHandles() {
        return showsRootHandles;
    }

    /** Whether top-level rows get an expand handle (and the room for it). */
    public void setShowsRootHandles(boolean showsRootHandles) {
        this.showsRootHandles = showsRootHandles;
        repaint();
    }

    /** Whether a double click in the tree column expands or collapses the row. */
    public void setDoubleClickEnabled(boolean doubleClickEnabled) {
        this.doubleClickEnabled = doubleClickEnabled;
    }

    /** Whether expanding or collapsing a row with the mouse also selects it. */
    public void setSelectRowWhenToggling(boolean selectRowWhenToggling) {
        this.selectRowWhenToggling = selectRowWhenToggling;
    }

    /** The x offset, within the tree column's cell, of a row's expand handle. */
    public int getHandleOffset(Row row) {
        int level = row != null ? Math.max(row.getLevel(), 0) : 0;
        return level * indent - (showsRootHandles ? 0 : HANDLE_WIDTH);
    }

    public TreeTableModel<?> getTreeTableModel() {
        return getModel() instanceof TreeTableModel ? (TreeTableModel<?>)getModel() : null;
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
        fireTreeExpansion(r, expand);
    }

    /** Expands every row that has children, so the whole tree is shown. */
    public void expandAll() {
        for (int row = 0; row < getRowCount(); row++) {
            Row r = getRowAt(row);
            if (r instanceof Expandable && ((Expandable)r).hasChildren() && !((Expandable)r).isExpanded()) {
                expandRow(row, true);
            }
        }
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

    /** The renderer of the expandable column: the cell's own renderer inside the indent and handle. */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = super.getCellRenderer(row, column);
        if (isExpandable() && column == getExpandableColumnViewIndex() && !(renderer instanceof TreeTableCellRenderer)) {
            if (treeRenderer == null) {
                treeRenderer = createCellRenderer();
            }
            if (treeRenderer instanceof TreeTableCellRenderer) {
                ((TreeTableCellRenderer)treeRenderer).setActualRenderer(renderer);
                return treeRenderer;
            }
        }
        return renderer;
    }

    protected TableCellRenderer createCellRenderer() {
        return new TreeTableCellRenderer();
    }

    /** The editor of the tree column leaves the indent and handle free. */
    @Override
    public Rectangle getEditorCellRect(int row, int column) {
        Rectangle rect = super.getEditorCellRect(row, column);
        if (isExpandable() && column == getExpandableColumnViewIndex()) {
            int inset = Math.max(getHandleOffset(getRowAt(row)) + HANDLE_WIDTH, 0);
            rect.x += inset;
            rect.width = Math.max(rect.width - inset, 0);
        }
        return rect;
    }

    @Override
    public java.awt.Component prepareEditor(javax.swing.table.TableCellEditor editor, int row, int column) {
        java.awt.Component component = super.prepareEditor(editor, row, column);
        if (isExpandable() && column == getExpandableColumnViewIndex()) {
            component.setBounds(getEditorCellRect(row, column));
        }
        return component;
    }

    /** The bounds of the expand handle of a view row within the expandable column. */
    protected Rectangle getHandleBounds(int row) {
        Rectangle cell = getCellRect(row, getExpandableColumnViewIndex(), false);
        return new Rectangle(cell.x + getHandleOffset(getRowAt(row)), cell.y, HANDLE_WIDTH, cell.height);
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
        return isExpandable() && r instanceof Expandable && ((Expandable)r).hasChildren()
                && columnAtPoint(point) == getExpandableColumnViewIndex() && getHandleBounds(row).contains(point);
    }

    /** A press on a row's expand handle, or a double click in the expandable column, toggles the row. */
    protected void handleMouseEvent(MouseEvent e) {
        if (isExpandable() && e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
            int row = rowAtPoint(e.getPoint());
            Row r = getRowAt(row);
            if (isOnExpandHandle(e.getPoint()) || (doubleClickEnabled && e.getClickCount() == 2 && r instanceof Expandable && ((Expandable)r).hasChildren()
                    && columnAtPoint(e.getPoint()) == getExpandableColumnViewIndex() && !isCellEditable(row, columnAtPoint(e.getPoint())))) {
                toggleRow(row);
                if (selectRowWhenToggling) {
                    int index = getRowIndex(r);
                    getSelectionModel().setSelectionInterval(index, index);
                }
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
