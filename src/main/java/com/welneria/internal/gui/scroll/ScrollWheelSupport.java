/*
 * Adds mouse-wheel scrolling and zooming to a ScrollPanel. When a wheel event carries exactly the
 * shortcut modifier mask, the listener from install turns it into a zoom factor for the pane's
 * position listeners. Any other wheel event becomes unit or block scrolling of the bar that
 * getActiveScrollBar chooses. On macOS, a magnify gesture sends 1 plus its magnification the same
 * way. The Apple gesture types are used only inside MacGestureSupport, which is reached only after
 * Util.isMacOS().
 */
package com.welneria.internal.gui.scroll;

import com.apple.eawt.event.GestureAdapter;
import com.apple.eawt.event.GestureUtilities;
import com.apple.eawt.event.MagnificationEvent;
import com.welneria.internal.gui.ShortcutMenu;
import com.install4j.api.Util;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

public class ScrollWheelSupport {
  /**
   * Makes the scroll bars unfocusable and installs wheel scrolling and zooming on the pane.
   */
  public static void install(final ScrollPanel pane) {
    pane.getVerticalBar().setFocusable(false);
    pane.getHorizontalBar().setFocusable(false);
    pane.addMouseWheelListener(new MouseWheelListener() {

      // Time and sign of the last event that scrolled; zoom events and dropped events do not
      // update them.
      private long lastTime;
      private int lastDirection;

      @Override public void mouseWheelMoved(MouseWheelEvent e) {
        // Events with no scroll amount are dropped before a direction or zoom factor is computed.
        if (e.getScrollAmount() == 0) return;

        int direction = e.getPreciseWheelRotation() < 0 ? -1 : 1;
        // Exact equality, so the shortcut key combined with any other modifier scrolls instead of
        // zooming.
        if (e.getModifiersEx() == ShortcutMenu.shortcutMask) {
          // Factor of 1 plus or minus 5 percent per scroll unit: three units of negative rotation
          // give 1 - 3 * 0.05 = 0.85, and three of positive rotation give 1.15.
          pane.notifyPositionListeners(1 + direction * e.getScrollAmount() * 0.05);
        } else {
          JScrollBar scrollBar = getActiveScrollBar(pane, e.isShiftDown());
          // No visible scroll bar leaves nothing to scroll, so the event is dropped.
          if (scrollBar == null) return;
          int type = e.getScrollType();
          // ignore wheel events that follow quickly at the scroll limits
          long now = System.currentTimeMillis();
          if (lastDirection > 0 && now - lastTime < 50) {
            if (direction < 0) {
              if (scrollBar.getValue() + scrollBar.getModel().getExtent() >= scrollBar.getMaximum()) {
                return;
              }
            } else {
              if (scrollBar.getValue() == 0) {
                return;
              }
            }
          }
          if (type == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
            pane.scrollUnits(scrollBar, direction, e.getScrollAmount());
          } else if (e.getScrollType() == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
            pane.scrollBlocks(scrollBar, direction);
          }
          lastDirection = direction;
          lastTime = now;
        }
      }
    });
    if (Util.isMacOS()) {
      installMagnify(pane, magnification -> pane.notifyPositionListeners(1 + magnification));
    }
  }

  private static JScrollBar getActiveScrollBar(ScrollPanel pane, boolean preferHorizontal) {
    JScrollBar vb = pane.getVerticalBar();
    JScrollBar hb = pane.getHorizontalBar();
    boolean vertical = vb.isVisible();
    boolean horizontal = hb.isVisible();
    if (vertical && horizontal) {
      // With both bars visible, Shift selects the horizontal bar.
      return preferHorizontal ? hb : vb;
    } else if (vertical) {
      return vb;
    } else return horizontal ? hb : null;
  }

  public interface MagnifyListener {
    void magnify(double magnification);
  }

  public static void installMagnify(JComponent component, MagnifyListener magnifyListener) {
    if (Util.isMacOS()) {
      try {
        MacGestureSupport.installGesture(component, magnifyListener);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  /**
   * Keeps the Apple gesture classes out of the outer class so they are only loaded on macOS.
   */
  private static class MacGestureSupport {
    static void installGesture(JComponent component, MagnifyListener magnifyListener) {
      GestureUtilities.addGestureListenerTo(component, new GestureAdapter() {
        @Override public void magnify(MagnificationEvent e) {
          magnifyListener.magnify(e.getMagnification());
        }
      });
    }
  }
}
