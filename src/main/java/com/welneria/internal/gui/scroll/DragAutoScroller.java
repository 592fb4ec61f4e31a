/*
 * Keeps a drag going past the edge of a VirtualScrollPane by scrolling it on a 100 ms Swing timer.
 * The pane's processMouseMotionEvent feeds drags to mouseDragged. That method measures how far the
 * pointer is outside the visible rectangle, stores per-axis unit counts in dx and dy, and saves a
 * copy of the drag event clamped to the visible edge. Each tick scrolls by those counts and
 * replays the saved copy to the pane, so the drag target keeps following. The timer stops on
 * release, when the pointer comes back inside, or when the pane is no longer showing.
 */
package com.welneria.internal.gui.scroll;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

public class DragAutoScroller extends MouseAdapter implements ActionListener {

  private Timer scrollTimer;
  private VirtualScrollPane scrollPane;
  private int dx;
  private int dy;
  /**
   * Copy of the latest outside drag with its coordinates clamped to the visible edge; each tick
   * replays it.
   */
  private MouseEvent lastEvent;

  public DragAutoScroller(VirtualScrollPane scrollPane2) {
    scrollPane = scrollPane2;
    scrollTimer = new Timer(100, this);
    // Registered as a mouse listener only, which delivers mouseReleased; drag events reach this
    // class through VirtualScrollPane instead.
    scrollPane.addMouseListener(this);
  }

  public void stopScroll() {
    scrollTimer.stop();
  }

  public void detach() {
    stopScroll();
    scrollPane.removeMouseListener(this);
  }

  public boolean isScrolling() {
    return scrollTimer.isRunning();
  }

  public void actionPerformed(ActionEvent ev) {
    if (!scrollPane.isShowing()) {
      stopScroll();
      return;
    }
    ScrollPanel scrollArea = scrollPane.getScrollPanel();

    // The sign of dx picks the direction and its magnitude the number of units scrolled per tick.
    if (dx != 0)
      scrollArea.scrollUnits(scrollArea.getHorizontalBar(), dx > 0 ? 1 : -1, Math.abs(dx));
    if (dy != 0)
      scrollArea.scrollUnits(scrollArea.getVerticalBar(), dy > 0 ? 1 : -1, Math.abs(dy));
    // replay the last drag event after scrolling
    scrollPane.superProcessMouseMotionEvent(lastEvent);
  }

  public void mouseReleased(MouseEvent ev) {
    stopScroll();
  }

  public void mouseDragged(MouseEvent ev) {
    int x = ev.getX();
    int y = ev.getY();
    ScrollPanel scrollPanel1 = scrollPane.getScrollPanel();
    Rectangle visibleRect = scrollPane.getVisibleRect();

    if (visibleRect.contains(x, y)) {
      if (scrollTimer.isRunning())
        stopScroll();
      return;
    }

    int evx = ev.getX();
    int evy = ev.getY();

    dx = 0;
    dy = 0;
    int l = visibleRect.x, r = visibleRect.x + visibleRect.width;
    if (x < l) {
      // Integer division truncates toward zero, and the extra unit makes any overshoot scroll at
      // least one unit: with a unit increment of 20 and the left edge at 0, x = -45 gives -45 / 20
      // - 1 = -3 units per tick.
      dx = (x - l) / scrollPanel1.getHorizontalBar().getUnitIncrement(-1) - 1;
      evx = l;
    } else if (x > r) {
      dx = (x - r) / scrollPanel1.getHorizontalBar().getUnitIncrement(1) + 1;
      evx = r;
    }
    int t = visibleRect.y, b = visibleRect.y + visibleRect.height;
    if (y < t) {
      dy = (y - t) / scrollPanel1.getVerticalBar().getUnitIncrement(-1) - 1;
      evy = t;
    } else if (y > b) {
      dy = (y - b) / scrollPanel1.getVerticalBar().getUnitIncrement(1) + 1;
      evy = b;
    }
    lastEvent = new MouseEvent(scrollPane, ev.getID(), ev.getWhen(), ev.getModifiersEx(),
        evx, evy, ev.getClickCount(), ev.isPopupTrigger());
    if (!scrollTimer.isRunning())
      scrollTimer.start();
  }
}
