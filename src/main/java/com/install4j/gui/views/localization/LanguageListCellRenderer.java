/*
 * List counterpart of the language table renderer: it clears old style ranges on the reused label,
 * then fills in the language display name through the same helper.
 */
package com.install4j.gui.views.localization;

import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;

import javax.swing.JList;

public class LanguageListCellRenderer extends QuickSearchCellRenderer {
  @Override
  protected void customizeStyledLabel(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
    clearStyleRanges();
    LanguageLabelRenderer.setLanguageText(value, this);
  }

}
