package com.welneria.internal.gui.text;

import java.awt.Paint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.text.AttributedString;

/**
 * One line of a text panel: its plain text, its styled text and the layout that paints it.
 */
public class TextLine {
  private final String text;
  private final AttributedString attributedString;
  private final FontRenderContext fontRenderContext;
  private TextLayout layout;
  private Paint paint;

  TextLine(String text, AttributedString attributedString, FontRenderContext fontRenderContext, Paint paint) {
    this.text = text;
    this.attributedString = attributedString;
    this.fontRenderContext = fontRenderContext;
    rebuildLayout(paint);
  }

  public String getText() {
    return text;
  }

  /**
   * The styled text; after changing its attributes, call {@link #rebuildLayout(Paint)}.
   */
  public AttributedString getAttributedString() {
    return attributedString;
  }

  /**
   * The layout of the styled text, or null for an empty line.
   */
  public TextLayout getLayout() {
    return layout;
  }

  /**
   * The paint of the parts of the text that have no color of their own.
   */
  public Paint getPaint() {
    return paint;
  }

  /**
   * Lays out the styled text again.
   *
   * @param paint the paint of the parts of the text that have no color of their own
   */
  public void rebuildLayout(Paint paint) {
    this.paint = paint;
    layout = text.isEmpty() ? null : new TextLayout(attributedString.getIterator(), fontRenderContext);
  }
}
