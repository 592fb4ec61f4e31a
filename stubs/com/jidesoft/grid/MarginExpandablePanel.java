// Stand-in for JIDE Grids' MarginExpandablePanel (commercial, not on Maven Central): the name cell of
// a property table, whose indent is painted as a margin in the margin background colour.
package com.jidesoft.grid;

import javax.swing.UIManager;
import java.awt.Color;
import java.awt.Graphics;

public class MarginExpandablePanel extends TreeExpandablePanel {
    private Color marginBackground;

    public MarginExpandablePanel(CategorizedTable table) {
        super(table instanceof TreeTable ? (TreeTable)table : null);
    }

    public Color getMarginBackground() {
        if (marginBackground != null) {
            return marginBackground;
        }
        if (_table instanceof PropertyTable) {
            return ((PropertyTable)_table).getMarginBackground();
        }
        return UIManager.getColor("Panel.background");
    }

    public void setMarginBackground(Color marginBackground) {
        this.marginBackground = marginBackground;
    }

    @Override
    protected void paintBackground(Graphics g) {
        super.paintBackground(g);
        g.setColor(getMarginBackground());
        g.fillRect(0, 0, getInsets().left, getHeight());
    }
}
