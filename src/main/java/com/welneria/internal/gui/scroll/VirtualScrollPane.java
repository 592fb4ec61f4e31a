/*
 * Viewport onto a ScrollContent whose origin comes from the ScrollPanel's scroll bar values. Drag
 * events pass through an optional DragAutoScroller, which replays clamped drags through
 * superProcessMouseMotionEvent. On each resize, the pane pushes its size into content that asks to
 * fill the width or the height.
 */
package com.welneria.internal.gui.scroll;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

public class VirtualScrollPane extends ScrollPanelComponent {

  private DragAutoScroller dragScroller;

  public VirtualScrollPane(ScrollContent virtualComponent, ScrollPanel scrollPanel) {
    super(virtualComponent, scrollPanel);
    setFocusable(true);
  }

  /**
   * Until this is called, dragScroller is null and drag events go straight to the superclass.
   */
  public void installDragScroller() {
    dragScroller = new DragAutoScroller(this);
  }

  /**
   * Scrolls the scroll panel so that the rectangle, in the coordinates of this viewport, becomes
   * visible.
   */
  public void scrollToVisible(Rectangle rect) {
    JScrollBar vertical = getScrollPanel().getVerticalBar();
    JScrollBar horizontal = getScrollPanel().getHorizontalBar();
    if (rect.y < 0) {
      vertical.setValue(vertical.getValue() + rect.y);
    } else if (rect.y + rect.height > getHeight()) {
      // The min aligns the top when the rectangle is taller than the viewport: with a height of
      // 400, y = 350 with height 100 scrolls by 50, while y = 100 with height 500 scrolls by 100
      // and brings its top to 0.
      vertical.setValue(vertical.getValue() + Math.min(rect.y, rect.y + rect.height - getHeight()));
    }
    if (rect.x < 0) {
      horizontal.setValue(horizontal.getValue() + rect.x);
    } else if (rect.x + rect.width > getWidth()) {
      horizontal.setValue(horizontal.getValue() + Math.min(rect.x, rect.x + rect.width - getWidth()));
    }
  }

  public Dimension getVirtualSize() {
    return getScrollModel().getContentSize();
  }

  @Override protected int getOffsetY() {
    return getScrollPanel().getVerticalValue();
  }

  @Override protected int getOffsetX() {
    return getScrollPanel().getHorizontalValue();
  }

  @Override protected boolean isVerticallyAligned() {
    return true;
  }

  protected ScrollContent getScrollModel() {
    return (ScrollContent) super.getContent();
  }

  @Override protected void processMouseMotionEvent(MouseEvent e) {
    // while the drag scroller is auto-scrolling, it replays the drag events itself
    boolean process = true;

    if (dragScroller != null && e.getID() == MouseEvent.MOUSE_DRAGGED) {
      // While auto-scrolling, a real drag only updates the scroller, whose timer delivers the
      // clamped copy; the first outside drag is still processed here because the timer starts
      // during this call.
      process = !dragScroller.isScrolling();
      dragScroller.mouseDragged(e);
    }
    if (process)
      super.processMouseMotionEvent(e);
  }

  @Override public void setBounds(int x, int y, int w, int h) {
    super.setBounds(x, y, w, h);
    ScrollContent model = getScrollModel();
    Dimension contentSize = model.getContentSize();
    boolean fillWidth = model.isFillWidth();
    boolean fillHeight = model.isFillHeight();
    // Writes into the Dimension from getContentSize, so a model that returns its own field keeps
    // the viewport size on later calls.
    if (fillWidth)
      contentSize.width = getWidth();
    if (fillHeight)
      contentSize.height = getHeight();
    if (fillWidth || fillHeight)
      model.onTrack(contentSize.width, contentSize.height);
  }

  /**
   * Calls the superclass directly so replayed events do not re-enter the override above and the
   * scroller.
   */
  void superProcessMouseMotionEvent(MouseEvent e) {
    super.processMouseMotionEvent(e);
  }

  @Override protected ContentPainter getContent() {
    return getScrollModel();
  }
}
