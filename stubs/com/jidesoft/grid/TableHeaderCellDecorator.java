// Stand-in for JIDE Grids' TableHeaderCellDecorator (commercial, not on Maven Central): paints extra
// marks into a header cell and reserves room for them.
package com.jidesoft.grid;

import javax.swing.table.JTableHeader;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public interface TableHeaderCellDecorator {

    /** The room the decoration takes at the edges of the header cell; null for none. */
    Insets getInsets(Graphics g, JTableHeader header, int columnIndex, Rectangle cellRect);

    void paint(Graphics g, JTableHeader header, int columnIndex, Rectangle cellRect);
}
