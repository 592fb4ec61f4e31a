/*
 * Renders a property in text mode as its converted text followed by "[Text mode]" in the
 * placeholder colour; the value does not affect that tag.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.UiDefaults;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.swing.StyledLabelBuilder;

public class TextModeCellRenderer extends ValueCellRenderer {

  public TextModeCellRenderer() {
    super(ConverterContext.DEFAULT_CONTEXT);
  }

  @Override
  protected void appendValue(Object value, StyledLabelBuilder builder) {
    builder.add("[Text mode]", UiDefaults.placeholderColor);
  }

}
