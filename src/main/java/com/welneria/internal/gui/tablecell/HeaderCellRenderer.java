/*
 * Renders column headers by reconfiguring the header's default renderer on every call: the text is
 * placed before the icon, the tooltip comes from TooltipValue values, and the icon comes from the
 * getColumnIcon hook keyed by model column. Static helpers measure header text with one shared
 * default renderer and fix a column to that width.
 */
package com.welneria.internal.gui.tablecell;

import com.welneria.internal.gui.UiStyles;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A column header renderer that delegates to the table header's default
 * renderer and adds a tooltip and a per-column icon.
 */
public abstract class HeaderCellRenderer implements TableCellRenderer {
    /**
     * Created on the first call to measureTextWidth and shared by all later calls.
     */
    private static DefaultTableCellRenderer measuringRenderer;
    private static int iconSpace = 18;
    private static int textPadding = 6;

    public static void fitColumnWidth(TableColumn column, int minWidth) {
        int textWidth = measureTextWidth(column.getHeaderValue().toString());

        // Preferred, minimum and maximum width are set to the same value, so the column cannot be
        // resized: text width 80 with minWidth 100 fixes it at 100.
        int width = Math.max(textWidth, minWidth);
        column.setPreferredWidth(width);
        column.setMinWidth(width);
        column.setMaxWidth(width);
    }

    public static int measureTextWidth(String headerValue) {
        if (measuringRenderer == null) {
            JTableHeader header = new JTableHeader();
            measuringRenderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
        }

        // The renderer is configured first so its header look is applied before the text is set
        // and measured.
        measuringRenderer.getTableCellRendererComponent(null, headerValue, false, false, 0, 0);
        measuringRenderer.setText(headerValue);
        measuringRenderer.setHorizontalTextPosition(SwingConstants.LEADING);
        // Room for an icon and padding on both sides is added: a preferred width of 50 gives 50 +
        // 18 + 2 * 6 = 80.
        return measuringRenderer.getPreferredSize().width + iconSpace + 2 * textPadding;
    }

    private DefaultTableCellRenderer delegate;

    public HeaderCellRenderer(JTable table) {
        JTableHeader header = table.getTableHeader();
        delegate = (DefaultTableCellRenderer) header.getDefaultRenderer();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // A null value shows a single space rather than empty text.
        delegate.setText(value == null ? " " : value.toString());
        delegate.setHorizontalTextPosition(SwingConstants.LEADING);

        String tooltipText = value instanceof TooltipValue ?
                UiStyles.asHtml(((TooltipValue)value).tooltipText())
                : null;
        delegate.setToolTipText(tooltipText);

        // The view column is converted to its model index, so each icon follows its column when
        // columns are reordered.
        Icon icon = getColumnIcon(table.convertColumnIndexToModel(column));
        delegate.setIcon(icon);
        return delegate;
    }

    protected Icon getColumnIcon(int modelColumn) {
        return null;
    }

    protected DefaultTableCellRenderer getDelegate() {
        return delegate;
    }
}
