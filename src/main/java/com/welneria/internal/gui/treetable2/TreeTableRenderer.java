/*
 * Paints a tree row either through a wrapped tree renderer or as a horizontal strip of table cell
 * labels matched to the table's column widths. The strip is used when the node's user object is an
 * Object array. rebuildColumns fills a map from model index to cell renderer and adds the labels
 * in column order, and the tree table marks it dirty on column changes so the next render rebuilds
 * it. Each render stamps the array values into the labels, pins each label to its column width and
 * validates the panel before returning it.
 */
package com.welneria.internal.gui.treetable2;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.TreeTipProvider;
import com.welneria.internal.gui.TreeUtils;
import com.jidesoft.grid.StyledTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTableRenderer extends TreeUtils.TreeCellRendererPanel implements TreeTipProvider {
    private static final int FIRST_DATA_COLUMN = 1;
    private JTable table;
    private Map<Integer, TableCellRenderer> renderers = new HashMap<>();
    private TreeCellRenderer treeRenderer;
    private AbstractTreeTable treeTable;
    private boolean dirty;

    public TreeTableRenderer(AbstractTreeTable treeTable, TreeCellRenderer treeRenderer) {
        this.treeTable = treeTable;
        this.treeRenderer = treeRenderer;
        table = this.treeTable.getTable();
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        rebuildColumns();
    }

    /**
     * Rebuilds the data column labels from the table's column model, using each column's renderer or a new default one.
     */
    @SuppressWarnings("HeavyMethodCall")
    public void rebuildColumns() {
        removeAll();
        renderers.clear();
        TableColumnModel cm = table.getColumnModel();
        // Starting at view index 1 skips the fixed tree column. Setting the identifier to the
        // model index lets table.getColumn find a column by the same Integer key the map uses.
        // Every renderer must be a JLabel, since it is cast to one.
        for (int i = FIRST_DATA_COLUMN; i < cm.getColumnCount(); i++) {
            TableColumn column = cm.getColumn(i);
            column.setIdentifier(column.getModelIndex());   // Identify the column by its model index

            TableCellRenderer render = column.getCellRenderer();
            if (render == null) {
                render = createRenderer();
            }
            renderers.put(column.getModelIndex(), render);
            JLabel label = (JLabel) render;
            label.setOpaque(false);
            // Struts separate the labels, with none before the first; the labels are non-opaque so
            // the tree's row background shows through.
            if (i > FIRST_DATA_COLUMN) {
                add(Box.createHorizontalStrut(1));
            }
            add(label);
        }
    }


    protected TableCellRenderer createRenderer() {
        return new StyledTableCellRenderer();
    }

    public AbstractTreeTable getTreeTable() {
        return treeTable;
    }


    @Override
    public void updateUi() {
        super.updateUi();
        for (TableCellRenderer renderer : renderers.values()) {
            if (renderer instanceof JComponent) {
                JComponent component = (JComponent) renderer;
                SwingUtilities.updateComponentTreeUI(component);
                component.setOpaque(false);
            }
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object obj, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Columns are rebuilt lazily on the first render after markDirty, once per change.
        if (dirty) {
            rebuildColumns();
            dirty = false;
        }

        if (obj == null) {
            return this;
        }
        Object value = getNodeValue(obj, tree);
        // Nodes whose user object is not an array are drawn by the wrapped tree renderer alone.
        if (!(value instanceof Object[])) {
            return treeRenderer.getTreeCellRendererComponent(tree, obj, selected, expanded, leaf, row, hasFocus);
        }
        Object[] objs = (Object[]) value;
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        for (Map.Entry<Integer, TableCellRenderer> entry : renderers.entrySet()) {
            TableCellRenderer renderer = entry.getValue();
            int column = entry.getKey();
            // An array shorter than the column set leaves the missing cells null: with two values,
            // model index 3 gets null. Map order does not matter here, as the labels were already
            // added in column order.
            value = column < objs.length ? getCellValue(tree, obj, column, objs[column]) : null;
            renderer.getTableCellRendererComponent(table, value, false, false, row, column);
            JLabel label = (JLabel) renderer;
            label.setForeground(getDefaultRenderer().getForeground());
            label.setEnabled(tree.isEnabled());
            label.setPreferredSize(null);

            if (label instanceof StyledTableCellRenderer) {
                ((StyledTableCellRenderer) label).setIgnoreColorSettings(selected);
            }
            // Pinning the preferred, minimum, maximum and actual size makes BoxLayout give each
            // label exactly its width. For model index 0 with an icon, the width grows by the icon
            // width plus the gap, so a 100-pixel column with a 16-pixel icon and a gap of 4 gives
            // 99 + 20 = 119.
            Dimension pref = label.getPreferredSize();
            pref.width = table.getColumn(column).getWidth() - 1;     // Take up whole width of column.
            if (column == 0 && label.getIcon() != null) {
                pref.width = pref.width + label.getIcon().getIconWidth() + label.getIconTextGap();
            }

            label.setPreferredSize(pref);
            label.setMinimumSize(pref);
            label.setMaximumSize(pref);
            label.setSize(pref);
        }
        // Invalidating and then validating lays out the labels at their new sizes before the panel
        // is painted.
        invalidate();
        validate();
        return this;
    }

    public void setTreeRenderer(TreeCellRenderer treeRenderer) {
        this.treeRenderer = treeRenderer;
    }

    protected TreeCellRenderer getTreeRenderer() {
        return treeRenderer;
    }

    @Override
    public Dimension getPreferredSize() {
        int width = renderers.size();   // One pixel of gap per column
        for (TableCellRenderer renderer : renderers.values()) {
            width += ((JLabel) renderer).getPreferredSize().width;
        }

        return new Dimension(width, createLabel().getPreferredSize().height);   // Use default renderer height, not the height of the data cell labels!
    }

    protected JComponent getRenderer(int column) {
        return (JComponent) renderers.get(column);
    }

    protected JTable getTable() {
        return table;
    }

    public Object getNodeValue(Object obj, JTree tree) {
        // Every node passed here must be a DefaultMutableTreeNode, or the cast fails.
        return ((DefaultMutableTreeNode) obj).getUserObject();
    }

    @Override
    protected JLabel createLabel() {
        return (JLabel) renderers.get(0);   // Column 0 is the column with the icon and tree expanders.  This one must have the same style as a normal tree!!!
    }

    public Collection<TableCellRenderer> getRenderers() {
        return renderers.values();
    }

    /**
     * If subclasses need to map node values for each column, this can be overridden.
     */
    protected Object getCellValue(JTree tree, Object node, int column, Object value) {
        return value;
    }

    public void markDirty() {
        dirty = true;
    }

    @Override
    @Localized
    public String getTreeTip(TreePath path, Rectangle bounds, MouseEvent event) {
        // No tooltip is offered for any row.
        return null;
    }
}
