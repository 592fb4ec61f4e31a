/*
 * Shows a BusyOverlay over a JTable cell whose renderer wants more room than the cell or visible
 * area gives it, tracking the hover by row and column. Mouse moves save the pointer in screen
 * coordinates, and updateHover converts it back and finds the cell. On a new cell,
 * computePopupSize measures the renderer and fills the overflow insets; if isOverflowing accepts
 * them, the size grows by 2x1 pixels and a one-shot timer calls showPopupAtCell. A press on a
 * visible popup records its cell in lastRow and lastColumn so it is not offered again until the
 * pointer moves to another cell. TableHost forwards overlay mouse events back to the table with
 * the same one-pixel offset.
 */
package com.welneria.internal.gui.busy;

import com.welneria.internal.gui.UiDefaults;
import com.jidesoft.grid.HierarchicalTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * A {@link HoverHandlerBase} for a {@link JTable}.
 */
public class TableHoverHandler extends HoverHandlerBase {
  /**
   * The watched table, which is the overlay's anchor and receives forwarded mouse events.
   */
  private JTable table;

  // 1 = horizontal only, 2 = vertical only, anything else = both
  private int orientation = 3;
  /**
   * widenColumns lets the popup grow to the renderer's preferred width, and expandRows does the
   * same for height; with the defaults the popup height stays the cell height.
   */
  private boolean widenColumns = true;
  private boolean expandRows = false;
  /**
   * Hovered cell, with -1 in either field meaning no cell.
   */
  private int hoverRow;
  private int hoverColumn;
  /**
   * Cell whose popup was closed by a mouse press; updateHover skips reopening it until the pointer
   * reaches a different cell.
   */
  private int lastRow;
  private int lastColumn;
  private BusyOverlay popup;
  private javax.swing.Timer showTimer;

  private boolean enabled = true;

  private Dimension popupSize;
  private Insets overflow = new Insets(0, 0, 0, 0);
  /**
   * Screen coordinates, so resize and move events can map the pointer back onto the table.
   */
  private Point lastMousePoint;

  public TableHoverHandler(JTable table) {
    this.table = table;
    installListeners();
  }

  public int getHoverRow() {
    return hoverRow;
  }

  private void installListeners() {
    // The grid color set here is the one TablePopupPane reads when drawing grid lines on the
    // popup.
    table.setGridColor(UiDefaults.gridColor);

    TableHost host = new TableHost();
    popup = new BusyOverlay(host);
    showTimer = new javax.swing.Timer(0, new HoverTimerAction());
    showTimer.setRepeats(false);

    // The popup is not yet visible, so this only sets the hover to -1.
    resetHover();

    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(MouseEvent e) {
        // Reset these if we've "entered" a new table.
        if (enabled && e.getSource() == table) {
          // Only enters on the table itself clear the hover, so the next move is treated as a new
          // cell.
          hoverRow = -1;
          hoverColumn = -1;
        }
      }

      @Override
      public void mouseExited(MouseEvent e) {
        // When the mouse leaves the whole table, hide the popup
        if (enabled) {
          showTimer.stop();
          Rectangle allRowsBounds = table.getVisibleRect();
          // As for lists, an exit still inside the visible rectangle keeps the hover, and only a
          // real exit hides the popup and drops the saved point.
          if (!allRowsBounds.contains(e.getPoint())) {
            hidePopup();
            lastMousePoint = null;
          }
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        // Remembers the pressed cell so that updateHover does not bring the popup straight back
        // while the pointer stays on it.
        if (enabled && popup.isVisible()) {
          hidePopup();
          lastRow = hoverRow;
          lastColumn = hoverColumn;
        }
      }

    });

    table.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseDragged(MouseEvent e) {
        // dismiss the popup while dragging
        if (enabled) {
          hidePopup();
          showTimer.stop();
        }
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        if (enabled) {
          lastMousePoint = new Point(e.getX(), e.getY());
          SwingUtilities.convertPointToScreen(lastMousePoint, e.getComponent());
          updateHover();
        }
      }

    });

    table.addMouseWheelListener(event -> {
      if (enabled) {
        Container parent = table.getParent();
        if (parent != null) {
          // Wheel events go to the parent, if there is one, so scrolling continues over the table.
          parent.dispatchEvent(event);
        }
      }
    });

    table.addHierarchyListener(e -> {
      if (enabled) {
        long flags = e.getChangeFlags();
        if (e.getChanged() == table && (flags & HierarchyEvent.SHOWING_CHANGED) != 0) {
          if (!table.isShowing()) {
            showTimer.stop();
            hidePopup();
            lastMousePoint = null;
          }
        }
      }
    });

    table.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Resizes and moves run updateHover with the saved point; it acts only if the cell under
        // the pointer has changed.
        if (enabled) {
          updateHover();
        }
      }

      @Override
      public void componentMoved(ComponentEvent e) {
        if (enabled) {
          updateHover();
        }
      }

    });

    table.addPropertyChangeListener(e -> {
      String property = e.getPropertyName();

      // A new model or a change of cell editor resets the hover, since the hovered cell's value or
      // renderer may no longer match.
      if (property.equals("tableCellEditor") || property.equals("model")) {
        resetHover();
      }
    });

    table.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (enabled) {
          hidePopup();
          showTimer.stop();
        }
      }

    });
  }

  private void updateHover() {
    if (lastMousePoint != null && table.isShowing()) {
      // A clone is converted so lastMousePoint stays in screen coordinates.
      Point pt = (Point) lastMousePoint.clone();
      SwingUtilities.convertPointFromScreen(pt, table);
      int row = table.rowAtPoint(pt);
      int column = table.columnAtPoint(pt);

      // Check if mouse has gone outside the area that we already handled
      boolean locked = hoverRow == row && hoverColumn == column && !getCellRect().contains(pt);

      if (locked) {
        hoverRow = -1;
        hoverColumn = -1;
        hidePopup();
      } else {
        // A different cell hides the old popup, stores the new cell and cancels any pending show.
        if (hoverRow != row || hoverColumn != column) {
          hidePopup();
          hoverRow = row;
          hoverColumn = column;
          showTimer.stop();

          // Reaching a cell other than the pressed one clears lastRow and lastColumn, so returning
          // to the pressed cell later can show its popup again.
          if (row != lastRow || column != lastColumn) {
            lastRow = -1;
            lastColumn = -1;

            // rowAtPoint and columnAtPoint give -1 outside the table's rows or columns, and no
            // size is computed then.
            if (row != -1 && column != -1) {
              // check if this cell's perferred size is larger than its current size
              computePopupSize();
              if (isOverflowing(overflow, orientation)) {
                // automatically show a popup at any overflow position that needs a popup

                // enlarge the popup slightly
                popupSize.width += 2;
                popupSize.height += 1;

                showTimer.restart();
              }
            }
          }
        }
      }
    } else {
      // With no saved point, or the table not showing, any popup is hidden.
      hidePopup();
    }
  }

  private void resetHover() {
    hoverRow = -1;
    hoverColumn = -1;
    hidePopup();
  }

  @Override
  public void setEnabled(boolean value) {
    enabled = value;
    if (!enabled) {
      popup.hide();
    }
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public int getOrientation() {
    return orientation;
  }

  @Override
  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  @Override
  public void setDelay(int delay) {
    showTimer.setDelay(delay);
  }

  @Override
  public void hidePopup() {
    if (popup != null) {
      if (popup.isVisible()) {
        popup.hide();
      }
    }
  }

  @Override
  public void showPopup() {
    if (popup != null && popup.isVisible()) {
      popup.refresh();
    }
  }

  @Override
  public void setCursor(Cursor cursor) {
    popup.setCursor(cursor);
  }

  private class HoverTimerAction implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
      hidePopup();
      // The hover may have been cleared between the timer start and its firing, in which case
      // nothing is shown.
      if (hoverRow == -1 || hoverColumn == -1) {
        return;
      }
      showPopupAtCell();
    }
  }

  private void showPopupAtCell() {
    if (enabled) {
      popup.setInsets(overflow.top, overflow.left, overflow.bottom, overflow.right);
      // The popup sits one pixel up and left of the cell, the same offset translateMouseEvent
      // applies to events coming back.
      Point cellLoc = getCellRect().getLocation();

      // place the popup one pixel up and left of the cell
      int x = cellLoc.x - 1;
      int y = cellLoc.y - 1;

      popup.show(x, y, popupSize.width, popupSize.height);
    }
  }

  private void computePopupSize() {
    Component renderer = getRendererComponent();
    // No renderer (no hover, or the cell is being edited) zeroes the overflow so isOverflowing
    // returns false; popupSize keeps its previous value.
    if (renderer == null) {
      overflow.left = 0;
      overflow.right = 0;
      overflow.top = 0;
      overflow.bottom = 0;
    } else {
      renderer.invalidate();

      Rectangle cellRect = getCellRect();

      Rectangle allRowsBounds = table.getVisibleRect();
      Dimension prefSize = renderer.getPreferredSize();

      // Widen (and optionally heighten) the popup to the renderer's preferred size,
      // never making it smaller than the cell.
      TableColumnModel columnModel = table.getColumnModel();
      int intercellSpacing = columnModel.getColumnMargin();
      int rowMargin = table.getRowMargin();
      // Width is the larger of preferred width plus column margin and the cell width. For example,
      // preferred 140, margin 1 and cell 100 give 141, while widenColumns false keeps 100.
      int width = widenColumns ? Math.max(prefSize.width + intercellSpacing, cellRect.width) : cellRect.width;
      int height = expandRows ? Math.max(prefSize.height + rowMargin, cellRect.height) : cellRect.height;

      popupSize = new Dimension(width, height);

      // Compute and set the insets.  This requires knowing the popup size including padding.
      // Consequently, the inset computation has to be after computing the popup size.
      overflow.left = Math.max(0, allRowsBounds.x - cellRect.x);
      overflow.right = Math.max(0, cellRect.x + popupSize.width - Math.min(allRowsBounds.x + allRowsBounds.width, cellRect.x + cellRect.width));

      overflow.top = Math.max(0, allRowsBounds.y - cellRect.y);
      // Same rule vertically, against the nearer of the visible bottom and the cell bottom.
      overflow.bottom = Math.max(0, cellRect.y + popupSize.height - Math.min(allRowsBounds.y + allRowsBounds.height, cellRect.y + cellRect.height));
    }
  }

  private Rectangle getCellRect() {
    // The rectangle includes intercell spacing.
    Rectangle cellRect = table.getCellRect(hoverRow, hoverColumn, true);
    if (table instanceof HierarchicalTable) {
      // limit the rectangle to a single row height
      cellRect.height = table.getRowHeight();
    }
    return cellRect;
  }

  /**
   * Gets the renderer component at the hover point.
   */
  Component getRendererComponent() {
    if (hoverRow == -1 || hoverColumn == -1) {
      return null;
    }

    // Table is in edit mode for this cell
    if (table.getEditingRow() == hoverRow && table.getEditingColumn() == hoverColumn) {
      return null;
    }

    Object value = table.getValueAt(hoverRow, hoverColumn);
    boolean isSelected = table.isCellSelected(hoverRow, hoverColumn);
    // Focus follows the anchor indexes of both the row and column selection models, and only while
    // the table owns focus.
    boolean hasFocus = table.isFocusOwner()
            && table.getSelectionModel().getAnchorSelectionIndex() == hoverRow
            && table.getColumnModel().getSelectionModel().getAnchorSelectionIndex() == hoverColumn;

    return wrapRenderer(
            table.getCellRenderer(hoverRow, hoverColumn).getTableCellRendererComponent(table, value, isSelected, hasFocus, hoverRow, hoverColumn),
            table);
  }

  //
  // Inner Classes
  //
  class TableHost implements BusyOverlayOwner {
    @Override
    public Component getTarget() {
      return getRendererComponent();
    }

    /**
     * Current popup size; null until computePopupSize has found a renderer.
     */
    public Dimension getPopupSize() {
      return popupSize;
    }

    @Override
    public void handleMouse(MouseEvent e) {
      dispatchMouseEvent(e);
    }

    @Override
    public JComponent getAnchor() {
      return table;
    }

    @Override
    public JComponent getOverlay() {
      return null;
    }

  }

  void dispatchMouseEvent(MouseEvent e2) {
    // Take the event from the renderer and dispatch it to the table.
    if (e2.getComponent() == table) {
      // Events already from the table are not forwarded again, which would otherwise loop.
      return;
    }

    translateMouseEvent(e2);

    if (e2.getID() == MouseEvent.MOUSE_ENTERED) {
      return;
    }
    // Enters are dropped, and so are exits that are still inside the table's visible area.
    if (e2.getID() == MouseEvent.MOUSE_EXITED && table.getVisibleRect().contains(e2.getPoint())) {
      return;
    }
    if (e2.getID() == MouseEvent.MOUSE_MOVED && !table.getVisibleRect().contains(e2.getPoint())) {
      // a move outside the visible area is forwarded as an exit
      e2 = new MouseEvent(e2.getComponent(), MouseEvent.MOUSE_EXITED, e2.getWhen(),
              e2.getModifiersEx(), e2.getX(), e2.getY(),
              e2.getClickCount(),
              false);
    }

    if (e2 instanceof MouseWheelEvent) {
      // Unlike the list handler, wheel events are forwarded without hiding the popup.
      table.dispatchEvent(new ForwardedMouseWheelEvent((MouseWheelEvent) e2, table));
    } else {
      table.dispatchEvent(new ForwardedMouseEvent(e2, table));
    }
  }

  private void translateMouseEvent(MouseEvent e2) {
    if (hoverRow != -1 && hoverColumn != -1) {
      Rectangle cellLoc = getCellRect();
      int x = cellLoc.x;
      int y = cellLoc.y;
      // offset by one pixel to match the popup position
      x--;
      y--;
      e2.translatePoint(x, y);
    }
  }

  /**
   * Orientation 1 needs left or right overflow with no vertical overflow, 2 needs any vertical
   * overflow, and other values accept any side.
   */
  private static boolean isOverflowing(Insets overflow, int orientation) {
    boolean needsPopup = false;
    if (orientation == 1) {
      // horizontal only
      if (overflow.left > 0 || overflow.right > 0) {
        needsPopup = overflow.top == 0 && overflow.bottom == 0;
      }
    } else if (orientation == 2) {
      // vertical only
      if (overflow.top > 0 || overflow.bottom > 0) {
        needsPopup = true;
      }
    } else if (overflow.left > 0 || overflow.right > 0 || overflow.top > 0 || overflow.bottom > 0) {
      // both horizontal and vertical
      needsPopup = true;
    }
    return needsPopup;
  }
}
