/*
 * Adds a help icon to each header whose column has a tooltip from a RowModelListener model, and
 * registers HelpLabel hit testers so the tooltip appears when the mouse is over that icon.
 * getColumnIcon both picks the icon and records hasTooltip for the column it last rendered, and
 * isToolTipHit reads that flag; the hit tester built in createTooltip re-renders the header cell
 * just before calling isToolTipHit, which keeps the two matched. refreshTooltips rebuilds the
 * per-column labels and must be called again when columns or tooltips change.
 */
package com.welneria.internal.gui.tablecell;

import com.welneria.internal.annotations.Localized;
import com.welneria.internal.gui.BlankIcon;
import com.welneria.internal.gui.HelpLabel;
import com.welneria.internal.gui.CommonIcons;
import com.welneria.internal.gui.IconSequence;
import com.install4j.api.Util;
import com.jidesoft.grid.CellStyleTableHeader;
import com.jidesoft.grid.TableHeaderCellDecorator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HeaderTooltipRenderer extends HeaderCellRenderer implements HelpLabel.HitTester {
    /**
     * The help icon, in its smaller 14 pixel variant on macOS.
     */
    private static final Icon sortIcon = Util.isMacOS() ? CommonIcons.helpIcon14 : CommonIcons.helpIcon;
    /**
     * A 4 by 4 blank gap placed between a column's own icon and the help icon.
     */
    private static final Icon dotIcon = new BlankIcon(4, 4);

    private JTable table;
    /**
     * Reflects only the column most recently passed through getColumnIcon; isToolTipHit relies on
     * that render having just happened.
     */
    private boolean hasTooltip;
    private Map<TableColumn, HelpLabel> columnTooltips = new HashMap<>();

    public HeaderTooltipRenderer(JTable table) {
        super(table);
        this.table = table;
    }

    @Override
    protected Icon getColumnIcon(int modelColumn) {
        Icon orig = super.getColumnIcon(modelColumn);
        hasTooltip = getTooltipText(modelColumn) != null;
        if (hasTooltip) {
            if (orig != null) return new IconSequence(orig, dotIcon, sortIcon);
            else return sortIcon;
        } else {
            return orig;
        }
    }

    @Localized
    private String getTooltipText(int modelColumnIndex) {
        TableModel model = table.getModel();
        if (model instanceof RowModelListener) {
            return ((RowModelListener)model).getColumnToolTip(modelColumnIndex);
        }
        return null;
    }

    @Override
    public boolean isToolTipHit(Point mousePosition) {
        if (hasTooltip) {
            DefaultTableCellRenderer renderer = getDelegate();

            // The help icon is the last part of the label, ending at its preferred width, capped
            // by any maximum size the hit tester set: a preferred width of 120 and a 16 pixel icon
            // give hits for x from 104 up to 119.
            int width = renderer.getPreferredSize().width;
            Dimension maximumSize = renderer.getMaximumSize();
            if (maximumSize != null) {
                width = Math.min(maximumSize.width, width);
            }

            int x = mousePosition.x;
            return x >= width - sortIcon.getIconWidth() && x < width;
        } else {
            return false;
        }
    }

    public void refreshTooltips() {
        // Remove the hit testers of the previous columns
        for (HelpLabel label : columnTooltips.values()) {
            label.removeHitTester(table.getTableHeader());
        }
        columnTooltips.clear();

        Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = columns.nextElement();
            String tooltipText = getTooltipText(column.getModelIndex());
            if (tooltipText != null) {
                // The map was just cleared, so a label is created for every column with a tooltip;
                // columns without one get none.
                columnTooltips.computeIfAbsent(column, (col) ->
                        createTooltip(tooltipText, table, column, col.getModelIndex()));
            }
        }
    }

    @NotNull
    private HelpLabel createTooltip(@Localized @Nls String tooltipText, JTable table, TableColumn column, int modelColumn) {
        HelpLabel label = new HelpLabel(tooltipText);

        JTableHeader header = table.getTableHeader();
        label.addHitTester(header, (mp) -> {
            // Each tester answers only while the mouse is over its own model column, which still
            // holds after the columns are reordered.
            int columnIdx = table.columnAtPoint(mp);
            if (columnIdx >= 0 && modelColumn == table.convertColumnIndexToModel(columnIdx)) {
                TableCellRenderer headerRenderer = getHeaderRendererFor(table, column);
                // Only a header renderer that is itself a HitTester can say where its icon is; any
                // other renderer gives no hit.
                if (headerRenderer instanceof HelpLabel.HitTester) {
                    // Rendering the cell here updates hasTooltip and the delegate for this column
                    // right before isToolTipHit reads them.
                    Component renderer = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(),
                            false, false, -1, column.getModelIndex());
                    Rectangle headerRect = header.getHeaderRect(columnIdx);
                    // The rectangle is narrowed by one pixel on each side.
                    headerRect.width -= 2;
                    headerRect.x += 1;

                    if (header instanceof CellStyleTableHeader) {
                        TableHeaderCellDecorator[] decorators = ((CellStyleTableHeader) header).getCellDecorators();

                        // Each decorator's insets shrink the rectangle to the area left for the
                        // label.
                        for (TableHeaderCellDecorator decorator : decorators) {
                            Insets insets = decorator.getInsets(null, header, modelColumn, headerRect);
                            if (insets != null) {
                                headerRect.x += insets.left;
                                headerRect.y += insets.top;
                                headerRect.width -= insets.left + insets.right;
                                headerRect.height -= insets.top + insets.bottom;
                            }
                        }
                    }

                    // The maximum size caps the width that isToolTipHit uses; the finally block
                    // resets it to null so later rendering is not limited.
                    renderer.setMaximumSize(headerRect.getSize());
                    int centerOffset = centerOffset(renderer, headerRect);
                    try {
                        return ((HelpLabel.HitTester)headerRenderer).isToolTipHit(
                                new Point(mp.x - headerRect.x - centerOffset, mp.y - headerRect.y));
                    } finally {
                        renderer.setMaximumSize(null);
                    }
                }
            }
            return false;
        });

        return label;
    }

    private int centerOffset(Component renderer, Rectangle headerRect) {
        // A centered label starts halfway into the spare width: a header 200 wide and a label 120
        // wide give an offset of 40.
        if (renderer instanceof JLabel && ((JLabel)renderer).getHorizontalAlignment() == SwingConstants.CENTER) {
            int width = renderer.getPreferredSize().width;
            return (headerRect.width - width) / 2;
        }
        return 0;
    }

    @Nullable
    private TableCellRenderer getHeaderRendererFor(JTable table, TableColumn column) {
        // A renderer set on the column takes precedence over the header's default renderer.
        TableCellRenderer ret = column.getHeaderRenderer();
        if (ret != null) return ret;

        return table.getTableHeader().getDefaultRenderer();
    }
}
