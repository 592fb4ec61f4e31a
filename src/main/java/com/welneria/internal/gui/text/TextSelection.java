/*
 * Keeps a text selection over a TextPanel's lines as an anchor and a caret, each a row and column,
 * set by mouse press and drag. A point is mapped through the scroll offsets and a 3-pixel inset to
 * a row by line height and to a column by hit-testing that row's layout, and the viewport buffer
 * is then refreshed. The owner calls paintLineSelection for each line to XOR-fill the selected
 * span, and getSelectedText joins the selected pieces with newlines. Anchor and caret may be in
 * either order, so both readers first sort them by row.
 */
package com.welneria.internal.gui.text;

import com.welneria.internal.gui.scroll.ScrollPanel;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextLayout;
import java.util.List;
import java.util.ListIterator;

public class TextSelection extends MouseAdapter implements MouseMotionListener {
  private final TextPanel owner;
  /**
   * Equal anchor and caret mean an empty selection.
   */
  private int anchorRow = 0;
  private int anchorCol = 0;
  private int caretRow = 0;
  private int caretCol = 0;

  public TextSelection (TextPanel owner) {
    this.owner = owner;
  }

  public void reset() {
    updateSelection(new Point(0,0), true);
  }

  @Override
  public void mousePressed (MouseEvent e) {
    updateSelection(e.getPoint(), true);
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    updateSelection(e.getPoint(), false);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  public String getSelectedText() {
    // An empty selection returns null, not an empty string.
    if(anchorRow==caretRow && anchorCol==caretCol) return null;

    int startRow, endRow, startCol, endCol;
    // Sorting is by row only; on a single row the columns may still be reversed, which the min/max
    // below handles.
    if(caretRow>=anchorRow) {
      startRow = anchorRow;
      endRow = caretRow;
      startCol = anchorCol;
      endCol = caretCol;
    } else {
      startRow = caretRow;
      endRow = anchorRow;
      startCol = caretCol;
      endCol = anchorCol;
    }

    StringBuilder sb = new StringBuilder();
    ListIterator<TextLine> lines = owner.getLines().listIterator(startRow);
    for(int i=startRow; i<=endRow; i++) {
      String text = lines.next().getText();
      // The first and middle lines get a trailing newline, the last none; e.g. rows 0 to 1,
      // columns 2 to 3 over "hello","world" give "llo\nwor".
      if(i==startRow && i==endRow) sb.append(text, Math.min(startCol, endCol), Math.max(startCol, endCol));
      else if (i==startRow) { sb.append(text.substring(startCol)); sb.append('\n'); }
      else if (i==endRow) sb.append(text, 0, endCol);
      else { sb.append(text); sb.append('\n'); }
    }
    return sb.toString();
  }

  public void stepBack() {
    // Moves both ends up one row; an end already on row 0 keeps its row and has its column reset
    // to 0.
    if(anchorRow==0) anchorCol=0;
    else anchorRow--;
    if(caretRow==0) caretCol=0;
    else caretRow--;
  }

  public void paintLineSelection (int lineNum, TextLayout layout, Graphics2D g) {
    int startRow, endRow, startCol, endCol;
    if(caretRow>=anchorRow) {
      startRow = anchorRow;
      endRow = caretRow;
      startCol = anchorCol;
      endCol = caretCol;
    } else {
      startRow = caretRow;
      endRow = anchorRow;
      startCol = caretCol;
      endCol = anchorCol;
    }

    // Lines outside the sorted rows, or an empty selection, paint nothing.
    if(lineNum<startRow || lineNum>endRow || (startRow == endRow && startCol == endCol)) return;
    Shape selection = selectionShape(lineNum, startRow, startCol, endRow, endCol, layout);
    if(selection==null) return;

    Paint oldPaint = g.getPaint();
    // Fills in XOR mode against the viewport background; paint, mode and translation are restored
    // afterwards so later drawing on g is unaffected.
    g.setXORMode(owner.getScrollPanel().getViewport().getBackground());
    // Highlight shapes are relative to the baseline, so the origin moves to the line's top plus
    // its ascent.
    int dx = 0, dy = lineNum * owner.getLineHeight() + (int)layout.getAscent();
    g.translate(dx,dy);
    g.setPaint(TextPanel.SELECTION_PAINT);
    g.fill(selection);
    g.setPaint(oldPaint);
    g.setPaintMode();
    g.translate(-dx,-dy);
  }

  private void updateSelection(Point p, boolean anchor) {
    // Locks on the owner while reading its lines and line height.
    synchronized (owner) {
      ScrollPanel pane = owner.getScrollPanel();
      List<TextLine> lines = owner.getLines();
      final int lineHeight = owner.getLineHeight();
      if(lineHeight==0 || lines.size()==0) return;

      int x = p.x - 3 + pane.getHorizontalValue();
      int y = p.y - 3 + pane.getVerticalValue();
      int row = y/lineHeight;
      int col;
      // Points above the text clamp to the start of row 0, and points below it clamp to the end of
      // the last line.
      if(row<0) {
        row = 0;
        col = 0;
      } else if(row>=lines.size()) {
        row = lines.size()-1;
        col = lines.get(row).getText().length();
      } else {
        TextLayout layout = lines.get(row).getLayout();
        // A row with no layout gives column 0, a point past the advance gives the end of the line,
        // and otherwise the hit-test index is clamped at 0.
        if(layout==null) col = 0;
        else if(x>=layout.getAdvance()) col = lines.get(row).getText().length();
        else col = Math.max(0, layout.hitTestChar(x, y-row*lineHeight).getCharIndex());
      }

      // A press moves both ends; a drag moves only the caret.
      if(anchor) {
        anchorRow = row;
        anchorCol = col;
      }
      caretRow = row;
      caretCol = col;
      pane.getViewport().refreshBuffer();
    }
  }

  private Shape selectionShape(int lineNum, int startRow, int startCol, int endRow, int endCol, TextLayout layout) {
    int startP, endP;

    if(startRow != endRow) {
      if (lineNum == startRow) {
        startP = startCol;
        endP = layout.getCharacterCount();
      } else if (lineNum == endRow) {
        startP = 0;
        endP = endCol;
      } else {
        startP = 0;
        endP = layout.getCharacterCount();
      }
    } else {
      startP = startCol;
      endP = endCol;
    }
    return layout.getLogicalHighlightShape(startP, endP);
  }
}
