/*
 * Renders key=value message lines in a quick-search list and shows the key in bold.
 */
package com.install4j.gui.views.installer.messages;

import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;
import com.jidesoft.swing.StyleRange;

import java.awt.Font;

import javax.swing.JList;

public class SystemMessageListRenderer extends QuickSearchCellRenderer {
    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
        String s = (String)value;
        int pos = s.indexOf('=');
        // The key, up to the first '=', is bold only if it is non-empty: for title=Setup pos is 5,
        // so the first five characters are bold, while =x or a line with no '=' gets no bold
        // range.
        if (pos > 0) {
            addStyleRange(new StyleRange(0, pos, Font.BOLD));
        }
    }
}
