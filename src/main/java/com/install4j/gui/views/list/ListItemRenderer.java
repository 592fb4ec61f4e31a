/*
 * Renders list items centred with the text beneath the icon, giving a null value the "New <item
 * name>" label, the panel's small new icon and a cached preferred size. The item set through
 * setSelectedItem gets a line border, matched by identity; every other cell gets an empty border.
 */
package com.install4j.gui.views.list;

import com.welneria.internal.gui.UiStyles;
import com.install4j.config.ApplicationContext;
import com.install4j.config.CustomIdItem;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.PartialLineBorder;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public abstract class ListItemRenderer extends StyledListCellRenderer {
    private ItemListPanel owner;
    private String newItemLabel;
    private Dimension preferredSize;
    private Border normalBorder;
    private Border selectedBorder;
    private Object selectedItem;

    public ListItemRenderer(ItemListPanel owner) {
        this.owner = owner;
        if (owner != null) {
            // Without an owner the label stays null, and the new-item branch below is skipped.
            newItemLabel = "New " + owner.getItemName();
        }
        normalBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
        selectedBorder = new CompoundBorder(new PartialLineBorder(UiStyles.requireUiColor("Label.foreground"), 2, 4), new EmptyBorder(8, 8, 8, 6));

        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        clearStyleRanges();
        updateBorder(value);

        // Only selected cells paint their background.
        this.setOpaque(isSelected);

        // a null value is the "new item" entry at the top of the list
        if (owner != null && value == null) {
            this.setText(newItemLabel);
            this.setIcon(owner.getSmallNewIcon());
            if (preferredSize == null) {
                // Measured once from the first new-item rendering and widened to at least 100
                // pixels; later renderings reuse it.
                preferredSize = this.getPreferredSize();
                preferredSize.width = Math.max(preferredSize.width, 100);
            }
            this.setPreferredSize(preferredSize);
        } else {
            // Clears any size left from a new-item rendering, since the same component renders
            // every row.
            this.setPreferredSize(null);
        }
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Applied again after the superclass has rendered, so the returned component carries the
        // border chosen here.
        updateBorder(value);
        return this;
    }

    private void updateBorder(Object value) {
        setBorder(selectedItem != null && value == selectedItem ? selectedBorder : normalBorder);
    }

    public void setSelectedItem(Object selectedItem) {
        this.selectedItem = selectedItem;
    }

    protected String idSuffix(Object item) {
        // With no owner the ID is always appended; otherwise only when IDs are shown. The cast
        // requires a CustomIdItem.
        if (owner == null || ApplicationContext.getInstance().isShowIds()) {
            return " {[ID " + ((CustomIdItem) item).getDisplayedId() + "]:f:(128,128,128)}";
        }
        return "";
    }

    protected void limitPreferredWidth() {
        if (owner == null) {
            return;
        }
        Dimension preferredSize = getPreferredSize();
        // Caps width at half the list width less 4: a 404-pixel list allows 200; before layout the
        // width is 0, maxWidth becomes -2 and nothing changes.
        final int maxWidth = (owner.getList().getWidth() - 4) / 2;
        if (preferredSize.width > maxWidth && maxWidth > 0) {
            preferredSize.width = maxWidth;
            setPreferredSize(preferredSize);
        }
    }
}
