/*
 * List cell renderer whose subclasses describe each cell's styled text through a
 * StyledLabelBuilder. customizeStyledLabel clears the previous cell's styles and the builder, lets
 * the subclass fill the builder, then applies it to this label. getListCellRendererComponent sets
 * how selection affects color settings and, on macOS, passes the label's text to a themed plain
 * renderer and returns that component instead.
 */
package com.welneria.internal.gui.hyperlink;

import com.welneria.internal.gui.ThemedListCellRenderer;
import com.install4j.api.Util;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class StyledListRenderer extends StyledListCellRenderer {
    /**
     * One builder reused for every cell; it is cleared before each build so styles do not carry
     * over between cells.
     */
    private StyledLabelBuilder builder = new StyledLabelBuilder();
    private ListCellRenderer fallback = new ThemedListCellRenderer();

    /**
     * Initialize the StyledLabel in this cell
     * @param builder A tool for making nicely styled labels
     */
    protected abstract void buildLabel(StyledLabelBuilder builder,
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus);

    @Override
    public Component getListCellRendererComponent(JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Style colors are ignored for selected cells in the list so the selection colors show; an
        // index of -1, which Swing passes for a cell outside the list such as a combo box's
        // display area, keeps the style colors.
        setIgnoreColorSettings(isSelected && index > -1);

        // On macOS the plain text is rendered by the fallback renderer instead.
        return !Util.isMacOS() ? component
                : fallback.getListCellRendererComponent(list, getText(), index, isSelected, cellHasFocus);
    }

    @Override
    protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Both the old style ranges and the builder are cleared first; without this the previous
        // cell's styles would apply to this one.
        clearStyleRanges();
        builder.clear();
        buildLabel(builder, list, value, index, isSelected, cellHasFocus);
        builder.configure(this);
    }

    /**
     * Returns null while the renderer is disabled, so callers pass no color in that case.
     */
    protected Color colorIfEnabled(Color color) {
        return isEnabled() ? color : null;
    }
}
