/*
 * Draws each list entry as its item name with the owning chooser's icon, and
 * QuickSearchCellRenderer does the text rendering.
 */
package com.welneria.internal.filechooser2;

import com.welneria.internal.model.NamedItem;
import com.welneria.internal.gui.quicksearch.QuickSearchCellRenderer;

import java.awt.Component;

import javax.swing.JList;

public class ChooserItemRenderer extends QuickSearchCellRenderer {
    private ChooserDialog chooser;

    public ChooserItemRenderer(ChooserDialog chooser) {
        this.chooser = chooser;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // The value must be a NamedItem, and only its name is passed on, so the base renders plain
        // text.
        super.getListCellRendererComponent(list, ((NamedItem)value).getName(), index, isSelected, cellHasFocus);
        setIcon(chooser.getIcon());
        return this;
    }
}
