/*
 * Shows a BusyOverlay over a JList cell whose renderer wants more room than the list's visible
 * area gives it. Each mouse move records the pointer in screen coordinates and the hovered index.
 * When the index changes, updatePopupSize measures the renderer against the visible rectangle and
 * fills the overflow insets, and isOverflowing tests those insets against the orientation setting.
 * If they pass, a one-shot timer later calls showPopupAtCell. ListHost gives the overlay the
 * renderer to paint and sends its mouse events back to the list, shifted by the cell origin.
 */
package com.welneria.internal.gui.busy;

import java.awt.Component;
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
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A {@link HoverHandlerBase} for a {@link JList}.
 */
public class ListHoverHandler extends HoverHandlerBase {
  /**
   * The watched list, which is also the anchor handed to the overlay and the target of forwarded
   * mouse events.
   */
  private JList list;

  // 1 = horizontal only, 2 = vertical only, anything else = both
  private int orientation = 3;
  /**
   * Pointer position in screen coordinates, so that after the list is resized or moved it can be
   * converted back and the hovered cell found again; null once the pointer has left or the list is
   * hidden.
   */
  private Point lastMousePoint;
  private BusyOverlay popup;
  /**
   * Non-repeating timer that delays showing the popup; its delay starts at 0 until setDelay
   * changes it.
   */
  private javax.swing.Timer showTimer;

  private boolean enabled = true;

  /**
   * Preferred size of the hovered renderer, possibly widened, as computed by updatePopupSize;
   * overflow holds how many pixels the popup extends past each side of the visible rectangle, and
   * hoverIndex is -1 when no cell is hovered.
   */
  private Dimension popupSize;
  private int hoverIndex = -1;
  private Insets overflow = new Insets(0, 0, 0, 0);

  public ListHoverHandler(JList list) {
    this.list = list;
    installListeners();
  }

  private void installListeners() {
    ListHost host = new ListHost();
    popup = new BusyOverlay(host);
    showTimer = new javax.swing.Timer(0, new HoverTimerAction());
    showTimer.setRepeats(false);

    list.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseExited(MouseEvent e) {

        showTimer.stop();
        // An exit whose point is still inside the visible rectangle keeps the hover; only an exit
        // outside it hides the popup and forgets the index and point.
        Rectangle allRowsBounds = list.getVisibleRect();
        if (!allRowsBounds.contains(e.getPoint())) {
          hidePopup();
          hoverIndex = -1;
          lastMousePoint = null;
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        if (popup != null && popup.isVisible()) {
          // The renderer the popup paints depends on selection and focus, so a press refreshes a
          // popup that is already showing.
          popup.refresh();
        }
      }

    });

    list.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        // track the mouse in screen coordinate
        if (enabled) {
          // convertPointToScreen changes its argument in place, so a copy is converted and the
          // event's own point stays in list coordinates for locationToIndex.
          Point pt = new Point(e.getPoint());
          SwingUtilities.convertPointToScreen(pt, list);
          lastMousePoint = pt;

          int index = list.locationToIndex(e.getPoint());
          // Moving to another cell, or off all cells, drops the shown popup and any pending timer
          // before the new cell is considered.
          if ((hoverIndex != index) || (index == -1)) {
            hidePopup();
            showTimer.stop();
          }

          // check if the last item is clipped
          ListModel model = list.getModel();
          // locationToIndex returns the nearest cell, so a point below the last row still maps to
          // the last index. With 5 rows of 20 px, y=130 gives index 4, whose cell spans 80 to 99,
          // so the bounds check turns it into -1.
          if (index != -1 && model != null && index == model.getSize() - 1) {
            Rectangle cell = list.getCellBounds(index, index);
            if (!cell.contains(e.getX(), e.getY())) {
              index = -1;
            }
          }

          // Storing -1 makes a later return to the same cell count as a new hover.
          if (index == -1) {
            hoverIndex = index;
          } else if (index != hoverIndex) {
            hoverIndex = index;

            // check if this cell's perferred size is larger than its current size
            updatePopupSize();

            if (isOverflowing(overflow, orientation)) {
              // automatically show a popup at any overflow position that needs a popup
              showTimer.restart();
            }
          }
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        // dismiss the popup while dragging
        if (enabled) {
          hidePopup();
          showTimer.stop();
        }
      }

    });

    // Wheel events go to the parent, so scrolling continues while the pointer is over the list.
    list.addMouseWheelListener(e -> list.getParent().dispatchEvent(e));

    list.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (enabled) {
          hidePopup();
          showTimer.stop();
        }
      }

    });

    list.addHierarchyListener(e -> {
      if (enabled) {
        long flags = e.getChangeFlags();
        // Reacts only when the list itself is the changed component and has stopped showing.
        if (e.getChanged() == list && (flags & HierarchyEvent.SHOWING_CHANGED) != 0) {
          if (!list.isShowing()) {

            showTimer.stop();
            hidePopup();
            lastMousePoint = null;
          }
        }
      }
    });

    list.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // After a resize the pointer may be over a different cell without having moved, so the
        // hover is re-evaluated from the saved screen point.
        if (enabled && lastMousePoint != null && list.isShowing()) {
          Point pt = new Point(lastMousePoint);
          SwingUtilities.convertPointFromScreen(pt, list);
          updateHoverAt(pt.x, pt.y);
        }
      }

      @Override
      public void componentMoved(ComponentEvent e) {
        if (enabled) {
          if (lastMousePoint != null) {
            Point pt = new Point(lastMousePoint);
            SwingUtilities.convertPointFromScreen(pt, list);
            updateHoverAt(pt.x, pt.y);
          }
        }
      }

    });
  }

  @Override
  public void setEnabled(boolean value) {
    // Disabling hides the popup at once, and every listener checks enabled before acting.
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
        // Marks the whole list dirty so the area the popup covered is repainted.
        RepaintManager.currentManager(list).markCompletelyDirty(list);
      }
    }
  }

  @Override
  public void showPopup() {
    // Only refreshes a popup that is already visible and never opens a hidden one.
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
      // Hides any current popup, then shows one for the current hoverIndex using the size and
      // insets computed when the hover was set.
      hidePopup();
      showPopupAtCell();
    }
  }

  private void updateHoverAt(int x, int y) {
    // Unlike mouseMoved, this always recomputes the size for the cell under the point. It moves a
    // visible popup to the new position, or hides it when the cell no longer overflows.
    int index = list.locationToIndex(new Point(x, y));
    if (index == -1) {
      hidePopup();
      showTimer.stop();
    } else {
      // check if the last item is clipped
      ListModel model = list.getModel();
      if (model != null && index == model.getSize() - 1) {
        Rectangle cell = list.getCellBounds(index, index);
        if (!cell.contains(x, y)) {
          index = -1;
        }
      }
    }

    hoverIndex = index;
    if (index != -1) {
      // check if this cell's perferred size is larger than its current size
      updatePopupSize();

      if (isOverflowing(overflow, orientation)) {
        if (popup.isVisible()) {
          hidePopup();
          showPopupAtCell();
        } else if (!showTimer.isRunning()) {
        }
      } else {
        if (popup.isVisible()) {
          hidePopup();
        }
      }
    }
  }

  private void showPopupAtCell() {
    if (enabled) {
      // The insets must reach the overlay before show so it can place the renderer relative to the
      // clipped edges.
      popup.setInsets(overflow.top, overflow.left, overflow.bottom, overflow.right);
      Insets insets = new Insets(0, 0, 0, 0);

      // getCellBounds returns null for an index the list no longer has, in which case nothing is
      // shown.
      Rectangle cell = list.getCellBounds(hoverIndex, hoverIndex);
      if (cell == null) {
        return;
      }
      Point cellLoc = cell.getLocation();
      int x = cellLoc.x - insets.left;
      int y = cellLoc.y - insets.top;
      popup.show(x, y, popupSize.width, popupSize.height);
    }
  }

  private void updatePopupSize() {
    Rectangle allRowsBounds = list.getVisibleRect();
    // Relies on hoverIndex being a valid index; callers set it only from locationToIndex.
    Point cellLoc = list.getCellBounds(hoverIndex, hoverIndex).getLocation();
    Component component = getRendererComponent();
    if (component == null) {
      return;
    }

    component.invalidate();
    // Invalidating first makes getPreferredSize measure the renderer as just configured rather
    // than reuse a cached size.
    popupSize = component.getPreferredSize();
    // check if the cell starts outside the visible rect
    if (cellLoc.x <= allRowsBounds.x) {
      // When the cell starts at or left of the visible left edge, the popup is at least wide
      // enough to reach the visible right edge. For example, with visible x=50 and width 200 and
      // the cell at x=0, the width becomes at least 50 - 0 + 200 = 250.
      popupSize.width = Math.max(popupSize.width, allRowsBounds.x - cellLoc.x + allRowsBounds.width);
    }

    // compute the size of the overflow insets
    overflow.left = Math.max(0, allRowsBounds.x - cellLoc.x);
    overflow.right = Math.max(0, cellLoc.x - allRowsBounds.x + popupSize.width - allRowsBounds.width);

    // Same computation vertically, against the visible top and height.
    overflow.top = Math.max(0, allRowsBounds.y - cellLoc.y);
    overflow.bottom = Math.max(0, cellLoc.y - allRowsBounds.y + popupSize.height - allRowsBounds.height);
  }

  /**
   * Gets the renderer component at the hover point.
   */
  public Component getRendererComponent() {
    // Build the renderer component of the hovered list item.
    if (hoverIndex == -1) {
      return null;
    }
    // When the model has shrunk below the hovered index, the popup is hidden and no renderer is
    // built.
    if (hoverIndex >= list.getModel().getSize()) {
      hidePopup();
      return null;
    }

    Object value = list.getModel().getElementAt(hoverIndex);
    boolean isSelected = list.getSelectionModel().isSelectedIndex(hoverIndex);
    // Focus is painted the way the list does it, when the list owns focus and the hovered index is
    // the lead selection.
    boolean hasFocus = list.isFocusOwner() && hoverIndex == list.getLeadSelectionIndex();
    return wrapRenderer(
            list.getCellRenderer().getListCellRendererComponent(list, value, hoverIndex, isSelected, hasFocus),
            list);
  }

  /**
   * Connects the overlay to this handler: it supplies the renderer to paint, the list as anchor,
   * and a route for mouse events back to the list.
   */
  class ListHost implements BusyOverlayOwner {
    @Override
    public Component getTarget() {
      return getRendererComponent();
    }

    @Override
    public void handleMouse(MouseEvent e) {
      dispatchMouseEvent(e);

    }

    @Override
    public JComponent getAnchor() {
      return list;
    }

    @Override
    public JComponent getOverlay() {
      return null;
    }

  }

  void dispatchMouseEvent(MouseEvent e2) {
    // Take the event from the renderer and dispatch it to the list.
    if (e2.getComponent() == list) {
      // Events that already come from the list are not forwarded again, which would otherwise
      // loop.
      return;
    }

    // Translating first puts the point in list coordinates for the visible-rectangle checks below.
    translateMouseEvent(e2);

    if (e2.getID() == MouseEvent.MOUSE_ENTERED) {
      return;
    }
    // Enter events are dropped, and so are exits still inside the list's visible area, so passing
    // between the overlay and the list does not look like leaving.
    if (e2.getID() == MouseEvent.MOUSE_EXITED && list.getVisibleRect().contains(e2.getPoint())) {
      return;
    }
    if (e2.getID() == MouseEvent.MOUSE_MOVED && !list.getVisibleRect().contains(e2.getPoint())) {
      // a move outside the visible area is forwarded as an exit
      e2 = new MouseEvent(e2.getComponent(), MouseEvent.MOUSE_EXITED, e2.getWhen(),
              e2.getModifiersEx(), e2.getX(), e2.getY(),
              e2.getClickCount(),
              false);
    }

    // A wheel event hides the popup before the list receives it.
    if (e2 instanceof MouseWheelEvent) {
      hidePopup();
      list.dispatchEvent(new ForwardedMouseWheelEvent((MouseWheelEvent) e2, list));
    } else {
      list.dispatchEvent(new ForwardedMouseEvent(e2, list));
    }
  }

  private void translateMouseEvent(MouseEvent e2) {
    if (hoverIndex != -1) {
      // translatePoint adds the cell origin, so overlay point (5,3) over a cell at (0,40) becomes
      // (5,43) in the list.
      Point cellLoc = list.getCellBounds(hoverIndex, hoverIndex).getLocation();
      e2.translatePoint(cellLoc.x, cellLoc.y);
    }
    e2.setSource(list);
  }

  /**
   * Orientation 1 needs left or right overflow with no top or bottom overflow, 2 needs any top or
   * bottom overflow, and any other value accepts overflow on any side. For example, right=60 with
   * top and bottom 0 returns true for 1 and 3 and false for 2.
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
