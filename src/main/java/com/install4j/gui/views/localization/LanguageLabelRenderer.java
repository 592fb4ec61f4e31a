/*
 * Renders a LanguageRegistry.Language table cell as a styled label showing its display name. The
 * static helper is shared with the list renderer, so tables and lists show languages the same way.
 */
package com.install4j.gui.views.localization;

import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer2;
import com.melmedor.config.LanguageRegistry;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JTable;

public class LanguageLabelRenderer extends QuickSearchCellRenderer2 {
  public static void setLanguageText(Object value, StyledLabel label) {
    // Any value that is not a Language, including null, leaves the label text as it was.
    if (value instanceof LanguageRegistry.Language) {
      LanguageRegistry.Language l = (LanguageRegistry.Language)value;
      StyledLabelBuilder.setStyledText(label, l.getDisplayName());
    }
  }

  @Override
  protected void customizeStyledLabel(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
    // The renderer is reused for every cell, so style ranges left from the previous cell are
    // cleared before the new text is set.
    clearStyleRanges();
    setLanguageText(value, this);
  }
}
