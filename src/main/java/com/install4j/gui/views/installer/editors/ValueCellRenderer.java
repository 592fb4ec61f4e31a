/*
 * Renderer that writes the converted text, a space, and then whatever the subclass appends for the
 * raw value.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public abstract class ValueCellRenderer extends ConvertingCellRenderer {

  public ValueCellRenderer(ConverterContext converterContext) {
    super(converterContext);
  }

  @Override
  protected void renderText(@NotNull String valueAsText, Object value, StyledLabelBuilder builder, JTable table, int row, int column) {
    // The space is added even when appendValue adds nothing.
    builder.add(valueAsText);
    builder.add(" ");
    appendValue(value, builder);
  }

  protected abstract void appendValue(Object value, StyledLabelBuilder builder);
}
