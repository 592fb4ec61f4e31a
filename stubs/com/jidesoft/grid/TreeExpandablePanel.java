// Stand-in for JIDE Grids' TreeExpandablePanel (commercial, not on Maven Central): the cell of a
// tree table's expandable column, which paints the indent of the row's level and its
// expand/collapse handle and places the actual cell renderer after them.
package com.jidesoft.grid;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

public class TreeExpandablePanel extends JPanel {
    protected final TreeTable _table;
    private Component actualRenderer;
    private int level;
    private int handleOffset;
    private Icon handleIcon;

    public TreeExpandablePanel(TreeTable table) {
        super(new BorderLayout());
        _table = table;
        setOpaque(true);
    }

    public TreeTable getTreeTable() {
        return _table;
    }

    public Component getActualRenderer() {
        return actualRenderer;
    }

    public void setActualRenderer(Component actualRenderer) {
        if (this.actualRenderer != actualRenderer || actualRenderer != null && actualRenderer.getParent() != this) {
            removeAll();
            if (actualRenderer != null) {
                add(actualRenderer, BorderLayout.CENTER);
            }
            this.actualRenderer = actualRenderer;
        }
    }

    /** Sets up the indent and handle for a row of the table. */
    public void configure(JTable table, int row) {
        Row r = _table.getRowAt(row);
        level = r != null ? Math.max(r.getLevel(), 0) : 0;
        handleOffset = _table.getHandleOffset(r);
        handleIcon = null;
        if (r instanceof Expandable && ((Expandable)r).hasChildren() && _table.isExpandable()) {
            handleIcon = ((Expandable)r).isExpanded() ? _table.getExpandedIcon(row) : _table.getCollapsedIcon(row);
        }
        if (actualRenderer != null) {
            setBackground(actualRenderer.getBackground());
        }
    }

    public int getLevel() {
        return level;
    }

    @Override
    public Insets getInsets() {
        return new Insets(0, Math.max(handleOffset + TreeTable.HANDLE_WIDTH, 0), 0, 0);
    }

    @Override
    protected void paintComponent(Graphics g) {
        paintBackground(g);
        if (_table != null && _table.isShowTreeLines() && level > 0) {
            int indent = _table.getIndent();
            int x = handleOffset - indent + TreeTable.HANDLE_WIDTH / 2;
            g.setColor(java.awt.Color.GRAY);
            for (int y = 0; y < getHeight(); y += 2) {
                g.drawLine(x, y, x, y);
            }
            for (int dx = x; dx < handleOffset + (handleIcon == null ? TreeTable.HANDLE_WIDTH / 2 : 0); dx += 2) {
                g.drawLine(dx, getHeight() / 2, dx, getHeight() / 2);
            }
        }
        if (handleIcon != null) {
            int x = handleOffset + (TreeTable.HANDLE_WIDTH - handleIcon.getIconWidth()) / 2;
            handleIcon.paintIcon(this, g, x, (getHeight() - handleIcon.getIconHeight()) / 2);
        }
    }

    protected void paintBackground(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
