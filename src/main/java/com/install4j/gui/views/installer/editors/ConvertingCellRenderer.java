/*
 * Base table renderer that turns a cell value into text with an ObjectConverter and lets
 * subclasses lay that text out as styled label segments. customizeStyledLabel uses the converter
 * set through setConverter, or else one looked up by the value's class, clears earlier style
 * ranges, calls renderText and applies the builder to this label. getTableCellRendererComponent
 * also applies the table's colours, font and border.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.StyledTableCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jetbrains.annotations.NotNull;

public abstract class ConvertingCellRenderer extends StyledTableCellRenderer {

  /**
   * Top 0, left 4, bottom 1 and right 1 pixels.
   */
  public static final Border EMPTY_BORDER = new EmptyBorder(0, 4, 1, 1);

  private ObjectConverter converter;
  private ConverterContext converterContext;

  public ConvertingCellRenderer(ConverterContext converterContext) {
    this.converterContext = converterContext;
    setFocusable(false);
    setBorder(EMPTY_BORDER);
  }

  public void setConverter(ObjectConverter converter) {
    this.converter = converter;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
    // Opaque, so the background colour installed above is painted.
    setOpaque(true);
    return this;
  }

  @Override
  protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // One label instance renders every cell, so style ranges from the previous cell must be
    // removed.
    clearStyleRanges();
    final StyledLabelBuilder builder = new StyledLabelBuilder();
    String valueAsText;
    if (value != null) {
      // A null value gives empty text, so subclasses still run; a missing context falls back to
      // DEFAULT_CONTEXT.
      ObjectConverter objectConverter = converter != null ? converter : ObjectConverterManager.getConverter(value.getClass(), converterContext);              
      valueAsText = objectConverter.toString(value, converterContext != null ? converterContext : ConverterContext.DEFAULT_CONTEXT);
    } else {
      valueAsText = "";
    }
    // If the converter returns null, renderText is skipped and the label is configured from an
    // empty builder.
    if (valueAsText != null) {
      renderText(valueAsText, value, builder, table, row, column);

    }
    builder.configure(this);
  }

  protected abstract void renderText(@NotNull String valueAsText, Object value, StyledLabelBuilder builder, JTable table, int row, int column);

  public ConverterContext getConverterContext() {
    return converterContext;
  }
}
