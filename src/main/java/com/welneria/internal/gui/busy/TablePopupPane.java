/*
 * Paints the table popup. It draws the base overlay plus the table's grid lines along the popup
 * edges, then sizes the hover renderer to the popup less insets, margins and the extra 2x1 pixels
 * and paints it through rendererPane. When clipped is set, or the renderer is a RowHeaderRenderer
 * and offsetX is 0, the left grid line and any header width are clipped away.
 */
package com.welneria.internal.gui.busy;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import com.welneria.internal.gui.treetable.RowHeaderRenderer;

class TablePopupPane extends BusyOverlayPanel {
  private JTable table;
  private boolean clipped;

  public TablePopupPane(TableHoverHandler.TableHost host, boolean clipped) {
    super(host);
    this.clipped = clipped;
    // The host's anchor is the table, whose grid settings and margins drive the painting.
    table = (JTable) host.getAnchor();
    bordered = false;
  }

  @Override
  public void paintComponent(Graphics graphics) {
    Component target = owner.getTarget();

    // extra left offset for a row header renderer
    int leftOffset = 0;
    // The header width is applied only when offsetX is 0.
    if (offsetX == 0) {
      if ((Object) target instanceof RowHeaderRenderer) {
        leftOffset = ((RowHeaderRenderer) (Object) target).getHeaderWidth();
      }
    }

    if (clipped || leftOffset > 0) {
      // clip off the left grid line and any row header offset
      int x = 1;
      x += leftOffset;
      // The clip starts one pixel in, plus any header width; a 30 px header gives a clip starting
      // at x=31.
      graphics.setClip(x, 0, getWidth(), getHeight());
    }

    if (target != null) {
      paintOverlay(graphics);

      graphics.translate(offsetX, offsetY);
      Insets insets = getInsets();

      TableColumnModel columnModel = table.getColumnModel();
      int intercellSpacing = columnModel.getColumnMargin();
      int rowMargin = table.getRowMargin();
      // With a 143x21 popup, zero insets and margins of 1, the renderer gets 143 - 1 - 2 = 140 by
      // 21 - 1 - 1 = 19.
      target.setBounds(0, 0,
              size.width - insets.left - insets.right - intercellSpacing - 2,
              size.height - insets.top - insets.bottom - rowMargin - 1);
      target.doLayout();
      // The renderer is painted one pixel in from the insets plus half of each margin.
      rendererPane.paintComponent(graphics, target, this, 0 + insets.left + 1 + intercellSpacing / 2, insets.top + 1 + rowMargin / 2, target.getWidth(), target.getHeight(), true);
      graphics.translate(-offsetX, -offsetY);
    }
  }

  @Override
  protected void paintOverlay(Graphics g) {
    Insets insets = getInsets();
    super.paintOverlay(g);

    g.translate(offsetX, offsetY);

    if (table.getShowVerticalLines()) {
      g.setColor(table.getGridColor());
      // Vertical lines go at the left and right edges inside the insets; the horizontal lines
      // below go at the top and bottom edges.
      g.fillRect(insets.left, insets.top, 1, size.height - insets.top - insets.bottom);
      g.fillRect(size.width - 1 - insets.right, insets.top, 1, size.height - insets.top - insets.bottom);
    }

    if (table.getShowHorizontalLines()) {
      g.setColor(table.getGridColor());
      g.fillRect(insets.left, insets.top, size.width - insets.left - insets.right, 1);
      g.fillRect(insets.left, size.height - insets.bottom - 1, size.width - insets.left - insets.right, 1);
    }

    g.translate(-offsetX, -offsetY);
  }

}
