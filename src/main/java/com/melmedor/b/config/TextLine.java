/*
 * Keeps the settings of one splash screen text line and moves them between fields and a child
 * element named by the key given at construction, so several lines can share one parent element.
 * Each setter fires a change under the value's key before it stores the value. writeElement and
 * readElement both take the parent and find or create the child themselves. equals and hashCode
 * cover the key and all six values.
 */
package com.melmedor.b.config;

import com.melmedor.config.ConfigComponent;
import com.melmedor.config.VersionedConfig;

import java.util.Objects;

import org.jdom2.Element;

/**
 * One text line drawn on the splash screen: its text, position, font size, weight and color. It is
 * stored as a child element named by its key, and only values that differ from the defaults are
 * written.
 */
public class TextLine extends ConfigComponent {
  private static final String TEXT_KEY = "text";
  private static final String X_KEY = "x";
  private static final String Y_KEY = "y";
  private static final String FONT_SIZE_KEY = "fontSize";
  private static final String BOLD_KEY = "bold";
  private static final String COLOR_KEY = "fontColor";

  private static final String DEFAULT_TEXT = "";
  /**
   * These defaults are the starting values and the comparison values in writeElement;
   * DEFAULT_COLOR is comma-separated text that is kept as a string and not parsed here.
   */
  private static final int DEFAULT_X = 20;
  private static final int DEFAULT_Y = 20;
  private static final int DEFAULT_FONT_SIZE = 8;
  private static final boolean DEFAULT_BOLD = false;
  private static final String DEFAULT_COLOR = "0,0,0";

  /**
   * Names the child element, so it must be a legal XML name for the Element constructor; if two
   * lines use the same key in one parent, getChild in readElement returns only the first match.
   */
  private final String key;
  private String text = DEFAULT_TEXT;
  private int x = DEFAULT_X;
  private int y = DEFAULT_Y;
  private int fontSize = DEFAULT_FONT_SIZE;
  private boolean bold = DEFAULT_BOLD;
  private String colorText = DEFAULT_COLOR;

  public TextLine(VersionedConfig root, String key) {
    super(root);
    this.key = key;
  }

  /**
   * The stored text goes to resolveInRoot with the caller's flag; the other getters return the raw
   * values.
   */
  public String getText(boolean replaceVariables) {
    return resolveInRoot(text, replaceVariables);
  }

  public void setText(String text) {
    fireStringChange(TEXT_KEY, this.text, text);
    this.text = text;
  }

  public int getX() {
    return x;
  }

  public void setX(int x) {
    fireIntChange(X_KEY, this.x, x);
    this.x = x;
  }

  public int getY() {
    return y;
  }

  public void setY(int y) {
    fireIntChange(Y_KEY, this.y, y);
    this.y = y;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int fontSize) {
    fireIntChange(FONT_SIZE_KEY, this.fontSize, fontSize);
    this.fontSize = fontSize;
  }

  public boolean isBold() {
    return bold;
  }

  public void setBold(boolean bold) {
    fireBooleanChange(BOLD_KEY, this.bold, bold);
    this.bold = bold;
  }

  public String getColorText() {
    return colorText;
  }

  public void setColorText(String colorText) {
    fireStringChange(COLOR_KEY, this.colorText, colorText);
    this.colorText = colorText;
  }

  public void writeElement(Element parent) {
    Element line = new Element(key);
    writeStringIfChanged(line, TEXT_KEY, text, DEFAULT_TEXT);
    writeIntIfChanged(line, X_KEY, x, DEFAULT_X);
    writeIntIfChanged(line, Y_KEY, y, DEFAULT_Y);
    writeIntIfChanged(line, FONT_SIZE_KEY, fontSize, DEFAULT_FONT_SIZE);
    writeBooleanIfChanged(line, BOLD_KEY, bold, DEFAULT_BOLD);
    writeStringIfChanged(line, COLOR_KEY, colorText, DEFAULT_COLOR);
    addIfNotEmpty(line, parent);
  }

  /**
   * Values missing from the element keep their current value.
   */
  public void readElement(Element parent) {
    Element line = parent.getChild(key);
    // A missing child leaves every value unchanged rather than resetting it to the defaults.
    if (line != null) {
      text = readString(line, TEXT_KEY, text);
      x = readInt(line, X_KEY, x);
      y = readInt(line, Y_KEY, y);
      fontSize = readInt(line, FONT_SIZE_KEY, fontSize);
      bold = readBoolean(line, BOLD_KEY, bold);
      colorText = readString(line, COLOR_KEY, colorText);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TextLine other = (TextLine) o;
    // Two lines with the same values but different keys are not equal, since the key is compared
    // like every other field.
    return x == other.x && y == other.y && fontSize == other.fontSize && bold == other.bold
        && key.equals(other.key) && text.equals(other.text) && colorText.equals(other.colorText);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, text, x, y, fontSize, bold, colorText);
  }
}
