// Stand-in for JIDE Grids' TreeTableCellRenderer (commercial, not on Maven Central): renders the
// expandable column of a tree table by putting the actual renderer's component into a
// TreeExpandablePanel.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import java.awt.Component;

public class TreeTableCellRenderer implements TableCellRenderer {
    private TableCellRenderer actualRenderer;
    private TreeExpandablePanel panel;

    public TreeTableCellRenderer() {
    }

    public TreeTableCellRenderer(TableCellRenderer actualRenderer) {
        this.actualRenderer = actualRenderer;
    }

    public TableCellRenderer getActualRenderer() {
        return actualRenderer;
    }

    public void setActualRenderer(TableCellRenderer actualRenderer) {
        this.actualRenderer = actualRenderer;
    }

    protected TreeExpandablePanel createTreeExpandablePanel(TreeTable treeTable) {
        return new TreeExpandablePanel(treeTable);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        TableCellRenderer renderer = actualRenderer != null ? actualRenderer : table.getDefaultRenderer(Object.class);
        if (renderer == null) {
            renderer = new DefaultTableCellRenderer();
        }
        Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!(table instanceof TreeTable)) {
            return component;
        }
        if (panel == null || panel.getTreeTable() != table) {
            panel = createTreeExpandablePanel((TreeTable)table);
        }
        panel.setActualRenderer(component);
        panel.configure(table, row);
        return panel;
    }
}
