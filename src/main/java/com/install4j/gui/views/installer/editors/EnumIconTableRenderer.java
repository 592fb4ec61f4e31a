/*
 * Renders enum values in table cells the same way the cell editor renders its combo rows:
 * converter text, optional provider decoration and styling, and an optional icon. Colors, font and
 * border are then taken from JIDE's context-sensitive renderer for the cell's selection and focus
 * state.
 */
package com.install4j.gui.views.installer.editors;

import com.welneria.internal.gui.UiStyles;
import com.welneria.internal.gui.tablecell.PaddedTableCellRenderer;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.Collections;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;

public class EnumIconTableRenderer extends PaddedTableCellRenderer {
    private EnumConverter converter;
    private EnumIconProvider labelProvider;
    /**
     * The two shorter constructors pass an empty map rather than null, so no icon is set unless a
     * non-empty map is given.
     */
    private Map <Object, Icon> icons;
    /**
     * A helper used only to get the border that an ordinary cell in the same state would have.
     */
    private ContextSensitiveCellRenderer renderer;

    public EnumIconTableRenderer(EnumConverter converter) {
        this(converter, null);
    }

    public EnumIconTableRenderer(EnumConverter converter, EnumIconProvider labelProvider) {
        this(converter, Collections.<Object, Icon>emptyMap(), labelProvider);
    }

    public EnumIconTableRenderer(EnumConverter converter, Map <Object, Icon> icons, EnumIconProvider labelProvider) {
        this.icons = icons;
        this.converter = converter;
        this.labelProvider = labelProvider;
        renderer = new ContextSensitiveCellRenderer();
    }

    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Cleared first because one renderer instance paints every cell.
        clearStyleRanges();
        String s = converter.toString(value, converter.getContext());
        boolean styled = false;
        if (labelProvider != null) {
            s = labelProvider.decorateLabel(value, s);
            styled = labelProvider.isStyled();
        }
        if (styled && s != null) {
            StyledLabelBuilder.setStyledText(this, s);
        } else {
            setText(s);
        }
        if (icons != null && icons.size() > 0) {
            Icon icon = icons.get(value);
            if (icon == null) {
                icon = UiStyles.blankIcon;
            }
            setIcon(icon);
        }
        // Colors, font and border are installed after the text and icon; the opaque flag set next
        // makes the installed background actually paint.
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        setOpaque(true);

        // An empty string is rendered into the helper and its border copied, which replaces the
        // border installed just above so this cell matches plain cells in the same selection and
        // focus state.
        final JComponent tableCellRendererComponent = (JComponent)renderer.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
        setBorder(tableCellRendererComponent.getBorder());
    }
}
