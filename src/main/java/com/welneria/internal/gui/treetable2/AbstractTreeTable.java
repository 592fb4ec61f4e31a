/*
 * Turns the tree into a tree table by pairing it with a JTable kept outside the visible hierarchy.
 * The table supplies the column header, column widths and cell geometry, while the tree paints
 * every row through a TreeTableRenderer. initialize must run setupTreeColumn, createTable and
 * installListeners in that order, because the table needs the column model, and the renderer and
 * header listener need the table. Column changes and viewport resizes end in table.doLayout plus a
 * nodesChanged event on the root's children, so the tree re-measures its rows at the new widths.
 */
package com.welneria.internal.gui.treetable2;

import com.welneria.internal.gui.UiDefaults;
import com.welneria.internal.gui.busy.TreeHoverController;
import com.welneria.internal.gui.quicksearch.QuickSearchTree;
import com.jidesoft.grid.CellStyleTableHeader;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree-table class.
 *
 */
public abstract class AbstractTreeTable extends QuickSearchTree {
    private TableColumnModel columnModel;
    private JTable table;
    private TreeTableRenderer renderer;
    private int lastWidth;

    /**
     * Creates a tree table with the model.
     */
    public AbstractTreeTable(TreeModel model) {
        this(model, true);
    }

    /**
     * Passing false skips initialize, so a subclass can prepare its own state first and call
     * initialize itself; until then columnModel, table and renderer stay null.
     */
    protected AbstractTreeTable(TreeModel model, boolean initialize) {
        super(model);
        if (initialize) {
            initialize();
        }
    }

    protected void initialize() {
        setupTreeColumn();
        createTable();
        installListeners();
    }

    @Override
    protected TreeHoverController createHelper() {
        return new TreeTableOverlay(this);
    }

    public JTable getTable() {
        return table;
    }

    public TreeTableRenderer getRenderer() {
        return renderer;
    }

    protected abstract TableColumnModel createColumnModel();

    protected TreeCellRenderer createTreeCellRenderer() {
        return new DefaultTreeCellRenderer();
    }

    protected TreeTableRenderer createRenderer(AbstractTreeTable treeTable, TreeCellRenderer treeRenderer) {
        return new TreeTableRenderer(treeTable, treeRenderer);
    }

    /**
     * Adds a fixed, non-resizable column with model index -1 and moves it to view index 0, ahead
     * of the subclass's columns. Its width is 22 plus the two tree indents, so indents of 7 and 13
     * give 42 pixels, or 22 when includeIndent returns false. Using the column itself as
     * identifier keeps it apart from the data columns, which the renderer identifies by model
     * index.
     */
    protected void setupTreeColumn() {
        columnModel = createColumnModel();
        TableColumn col = new TableColumn(-1);
        int indent = indentWidth();
        int width = 22 + (includeIndent() ? indent : 0);
        col.setWidth(width);
        col.setMaxWidth(width);
        col.setMinWidth(width);
        col.setResizable(false);
        col.setIdentifier(col);

        columnModel.addColumn(col);
        columnModel.moveColumn(columnModel.getColumnIndex(col), 0);
    }

    private int indentWidth() {
        return UIManager.getInt("Tree.leftChildIndent") + UIManager.getInt("Tree.rightChildIndent");
    }

    protected boolean includeIndent() {
        return true;
    }

    protected void createTable() {
        // The table sits only under the hidden parent below, and its laid-out columns give the
        // widths and cell rectangles that the renderer and hover overlay read.
        table = new JTable() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
                super.columnAdded(e);
                // Adding or removing a column reflows the widths and makes the tree re-measure its
                // rows.
                onColumnsChanged();
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
                super.columnRemoved(e);
                onColumnsChanged();
            }

            @Override
            protected void resizeAndRepaint() {
                if (isShowing()) {
                    super.resizeAndRepaint();
                }
            }

        };

        // Stand-in parent that reports this tree as the table's ancestor
        JComponent virtualTreeParent = new JComponent() {
            @Override
            public Container getParent() {
                return AbstractTreeTable.this;
            }

            // As a validate root, it stops the table's revalidation requests here instead of
            // passing them up through getParent into the tree.
            @Override
            public boolean isValidateRoot() {
                return true;
            }
        };

        // The model has no rows and takes its column count from the shared column model; only the
        // columns are used, since the tree paints the rows.
        table.setModel(new DefaultTableModel() {
            @Override
            public int getColumnCount() {
                return columnModel.getColumnCount();
            }
        });
        table.setColumnModel(columnModel);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        // A column margin change repaints the tree as well as the header, so dragging a column
        // edge redraws the row cells at once; the preferred width follows the header's parent, so
        // it spans the whole visible width.
        table.setTableHeader(new CellStyleTableHeader(columnModel) {
            @Override
            public void columnMarginChanged(ChangeEvent e) {
                repaint();
                AbstractTreeTable.this.repaint();
            }

            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.width = getParent().getWidth();
                return dim;
            }
        });
        // Reordering stays off because the fixed column must remain at view index 0, where the
        // renderer and the overlay expect it.
        table.getTableHeader().setReorderingAllowed(false);
        setShowsRootHandles(true);
        setRootVisible(false);

        // The renderer is built only here because its constructor reads getTable(), which is null
        // until the assignment above.
        renderer = createRenderer(this, createTreeCellRenderer());
        setCellRenderer(renderer);
        // addNotify runs on the hidden parent before the table is added to it; the nodesChanged
        // event afterwards makes the tree size its rows with the new renderer.
        virtualTreeParent.addNotify();
        virtualTreeParent.add(table);
        fireNodesChanged();

        setRowHeight(UiDefaults.tableRowHeight);
    }

    protected void installListeners() {
        // Once the tree is placed in a JViewport, the table header becomes the column header of
        // that viewport's parent, which attachHeader casts to JScrollPane.
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0 && e.getChangedParent() instanceof JViewport) {
                attachHeader((JViewport) e.getChangedParent());
            }
        });
        final JTableHeader header = getTable().getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The column is reported by model index, so a click on the fixed column reports
                // -1; a click outside all columns reports nothing.
                int tableCol = header.columnAtPoint(e.getPoint());
                if (tableCol > -1) {
                    int colIndex = getTable().convertColumnIndexToModel(tableCol);
                    onColumnClicked(colIndex);
                }
            }
        });
    }

    protected void onColumnClicked(int colIndex) {

    }

    @Override
    public Dimension getPreferredSize() {
        // A viewport of zero width skips the resize, so the table is never laid out at width 0;
        // the result is at least the viewport width, the tree's own width and the total column
        // width.
        if (getParent().getWidth() > 0) {
            resizeToViewport();
        }
        Dimension dim = super.getPreferredSize();
        dim.width = Math.max(getParent().getWidth(), Math.max(dim.width, table.getColumnModel().getTotalColumnWidth()));

        return dim;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        int vwidth = getParent().getWidth();

        // The tree follows the viewport width, with no horizontal scrolling, only while the widest
        // nested row and the sum of the column minimum widths both fit.
        return (getMaxRowWidth() <= vwidth) && (getMinimumColumnsWidth() <= vwidth);
    }

    private int getMinimumColumnsWidth() {
        TableColumnModel cm = table.getColumnModel();
        int count = cm.getColumnCount();
        int minWidth = 0;
        for (int i = 0; i < count; i++) {
            minWidth += cm.getColumn(i).getMinWidth();
        }
        return minWidth;
    }

    private int getMaxRowWidth() {
        int max = 0;
        int count = getRowCount();
        for (int i = 0; i < count; i++) {
            TreePath path = getPathForRow(i);
            int pathCount = path.getPathCount();
            // Rows one level below the root are laid out by the table columns and are skipped.
            // Deeper rows count the indent times their depth plus their rendered width, so a path
            // of three nodes with an indent of 20 adds 40 pixels.
            if (pathCount > 2) {
                max = Math.max(max, indentWidth() * (pathCount - 1) + getCellRenderer().getTreeCellRendererComponent(this, path.getLastPathComponent(), false, true, false, 0, false).getPreferredSize().width);
            }
        }
        return max;
    }

    private void resizeToViewport() {
        int width = getParent().getWidth();
        // lastWidth avoids laying out again when getPreferredSize repeats at the same viewport
        // width.
        if (lastWidth == width) {
            return;
        }
        lastWidth = width;
        table.setSize(width, getParent().getHeight());
        table.doLayout();
        fireNodesChanged();
    }

    private void fireNodesChanged() {
        // Assumes a DefaultTreeModel with a TreeNode root; every direct child of the root is
        // reported changed, and a root with no children gives an empty index array.
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        TreeNode root = (TreeNode) model.getRoot();
        int[] indeces = new int[root.getChildCount()];
        Arrays.setAll(indeces, i -> i);
        model.nodesChanged(root, indeces);
    }

    private void attachHeader(JViewport view) {
        ((JScrollPane) view.getParent()).setColumnHeaderView(table.getTableHeader());
    }

    private void onColumnsChanged() {
        table.doLayout();
        fireNodesChanged();
    }

    /**
     * Sets a given column to be visible or not.  Note; this operates on column instances.
     */
    public void setColumnVisible(TableColumn column, boolean visible) {
        // The renderer is marked dirty first, so its next paint rebuilds the labels. Adding or
        // removing the column also fires columnAdded or columnRemoved on the table, which lays the
        // columns out again. A request that matches the current state changes nothing.
        TableColumnModel columns = table.getColumnModel();
        boolean isVisible = isColumnVisible(column);

        renderer.markDirty();
        if (visible) {
            if (!isVisible) {
                columns.addColumn(column);
                renderer.rebuildColumns();
            }
        } else {
            if (isVisible) {
                columns.removeColumn(column);
                renderer.rebuildColumns();
            }
        }
    }

    private boolean isColumnVisible(TableColumn column) {
        // Membership is by identity, so an equal but distinct TableColumn instance counts as not
        // visible.
        Enumeration<TableColumn> enumer = (Enumeration<TableColumn>) table.getColumnModel().getColumns();
        while (enumer.hasMoreElements()) {
            if (enumer.nextElement() == column) {
                return true;
            }
        }
        return false;
    }
}
