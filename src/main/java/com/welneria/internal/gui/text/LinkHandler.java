/*
 * Tracks the mouse over a TextPanel's lines to hover-highlight links and activate them on click.
 * Each move or click maps the pointer to a line index and a character index. The mapping uses the
 * scroll offsets and a 3-pixel inset, and the result is matched against that line's entries in the
 * owner's link map. The hovered link, its line and the line index are held together: setting them
 * restyles the link's characters, rebuilds the line layout, shows a hand cursor on the viewport
 * and scrolls the link into view, while clearing them restores the inactive style and the default
 * cursor.
 */
package com.welneria.internal.gui.text;

import com.welneria.internal.gui.scroll.ScrollPanel;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LinkHandler extends MouseAdapter implements MouseMotionListener {
  private static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
  private TextPanel owner;

  private TextPanel.Link activeLink;
  private TextLine activeLine;
  private int activeLineIndex;
  /**
   * Last move or click seen; reset and mouseExited set it to null, which turns refresh into a
   * no-op.
   */
  private MouseEvent lastMouseEvent;
  /**
   * True between press and release; refresh does nothing while it is set.
   */
  private boolean pressed;

  public LinkHandler (TextPanel owner) {
    this.owner = owner;
  }

  public void reset() {
    if(activeLink!=null) clearActiveLink();
    lastMouseEvent = null;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    // Any drag drops the hover highlight and the hand cursor.
    if(activeLink!=null) clearActiveLink();
  }

  @Override
  public void mousePressed(MouseEvent e) {
    pressed = true;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    pressed = false;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    lastMouseEvent = e;
    TextPanel.Link newLink = findLinkAt(e);
    if(newLink!=null) {
      // Moving straight from one link to another clears the old one first; moving within the same
      // link object changes nothing.
      if(activeLink!=null && activeLink!=newLink) clearActiveLink();
      if(activeLink==null) {
        owner.getScrollPanel().getViewport().setCursor(HAND_CURSOR);
        activeLink = newLink;
        // Recomputed with the same formula that findLinkAt used, so it names the line the link was
        // found on.
        activeLineIndex = lineIndexAt(e);
        activeLine = owner.getLines().get(activeLineIndex);
        updateHighlight(true);
      }
    } else if(activeLink!=null) {
      clearActiveLink();
    }
  }

  private void updateHighlight(boolean active) {
    AttributedString as = activeLine.getAttributedString();
    try {
      // A failure here, including the IllegalStateException from linkStyle for an unknown type, is
      // swallowed so the layout below is still rebuilt.
      as.addAttributes(linkStyle(activeLink.type, active), activeLink.start, activeLink.end);
    }catch(Exception e) {
      // ignored
    }
    activeLine.rebuildLayout(owner.getHoverPaint());
    // scroll active line to visible
    try {
      Rectangle shape = activeLine.getLayout().getLogicalHighlightShape(activeLink.start, activeLink.end).getBounds();
      ScrollPanel scrollPanel = owner.getScrollPanel();
      shape.translate(3, 3 + (activeLineIndex + 1) * owner.getLineHeight());
      shape.translate(-scrollPanel.getHorizontalValue(), -scrollPanel.getVerticalValue());
      owner.getScrollPanel().getViewport().scrollToVisible(shape);
    } catch(Exception e) {
      // ignored
    }
  }

  private @NotNull Map<TextAttribute, Object> linkStyle (char type, boolean active) {
    switch(type) {
      case 'H': return active ? TextPanel.HOVER_ACTIVE : TextPanel.HOVER_INACTIVE;
      case 'L': return active ? TextPanel.LINK_ACTIVE: TextPanel.LINK_INACTIVE;
    }
    throw new IllegalStateException("Unknown link type "+type);
  }

  @Override
  public void mouseExited(MouseEvent e) {
    lastMouseEvent = null;
    if(activeLink!=null) clearActiveLink();
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    lastMouseEvent = e;
    TextPanel.Link link = findLinkAt(e);
    if(link!=null) owner.activateLink(link);
  }

  /**
   * The style is reset before the fields are nulled, because updateHighlight reads activeLine and
   * activeLink.
   */
  private void clearActiveLink() {
    updateHighlight(false);
    activeLink = null;
    activeLine = null;
    activeLineIndex = -1;
    owner.getScrollPanel().getViewport().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Returns null when the line has no links, lies past the last line, or x is beyond the line's
   * advance. Otherwise it hit-tests with y made relative to the line's top (minus lineIndex *
   * lineHeight), clamps a negative index to 0, and returns the first link whose half-open range
   * start <= index < end holds it.
   */
  private TextPanel.Link findLinkAt (MouseEvent e) {
    ScrollPanel scrollPanel = owner.getScrollPanel();
    int y = e.getY() + scrollPanel.getVerticalValue() - 3;
    int x = e.getX() + scrollPanel.getHorizontalValue() - 3;
    int lineIndex = lineIndexAt(e);
    List<TextPanel.Link> list = owner.getLinkMap().get(lineIndex);
    List<TextLine> lines = owner.getLines();
    if(list==null || lines.size()<=lineIndex) return null;

    TextLayout layout = lines.get(lineIndex).getLayout();
    int lineX;
    if(x>layout.getAdvance()) return null;
    for( TextPanel.Link link : list) {
      lineX = Math.max(0, layout.hitTestChar(x, y-lineIndex*owner.getLineHeight()).getCharIndex());
      if(lineX>=link.start && lineX<link.end) return link;
    }
    return null;
  }

  /**
   * Gives -1 when line height is not positive; otherwise e.g. y 40, no scroll, height 12 gives (40
   * - 3) / 12 = 3.
   */
  private int lineIndexAt (MouseEvent e) {
    if(owner.getLineHeight()>0) return (e.getY() + owner.getScrollPanel().getVerticalValue() - 3) / owner.getLineHeight();
    else return -1;
  }

  /**
   * Replays the last move event to re-evaluate what is under a pointer that has not moved.
   */
  public void refresh () {
    if(lastMouseEvent!=null && !pressed) mouseMoved(lastMouseEvent);
  }
}
