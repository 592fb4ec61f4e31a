/*
 * Renders each cell by asking the BeanTreePanel for a renderer that fits the cell value, and hands
 * that renderer the row object. Changes to plain-text mode and to the quick-search highlight
 * context are forwarded to every renderer in editor.getRowComponents(), so the delegates highlight
 * the same way as this renderer.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.quicksearch.CellContext;
import com.welneria.internal.gui.quicksearch.HighlightCellRenderer;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CompositeCellRenderer extends HighlightCellRenderer {
    private BeanTreePanel editor;

    public CompositeCellRenderer(BeanTreePanel editor) {
        this.editor = editor;
    }

    @Override
    public void setPlainText(boolean plainText) {
        super.setPlainText(plainText);
        // Keeps every row renderer in the same plain-text mode as this one.
        for (HighlightCellRenderer highlightCellRenderer : editor.getRowComponents()) {
            highlightCellRenderer.setPlainText(plainText);
        }
    }

    @Override
    public void setContext(CellContext cellContext, Row row) {
        super.setContext(cellContext, row);
        for (HighlightCellRenderer highlightCellRenderer : editor.getRowComponents()) {
            highlightCellRenderer.setContext(cellContext, row);
        }
    }

    @Override
    public void clearContext() {
        super.clearContext();
        for (HighlightCellRenderer highlightCellRenderer : editor.getRowComponents()) {
            highlightCellRenderer.clearContext();
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object o, boolean b, boolean b2, int i, int i2) {
        Object row;
        // A row index of -1 has no table row behind it, so the value itself is used as the row.
        if (i == -1) {
            row = o;
        } else {
            row = ((TreeTable) jTable).getRowAt(i);
        }
        // If either the value or the row is null, this renderer returns itself and no delegate is
        // created.
        if (o != null && row != null) {
            TableCellRenderer tableCellRenderer = editor.createRow(o);
            // The delegate receives the row object as its value, not the raw cell value.
            return tableCellRenderer.getTableCellRendererComponent(jTable, row, b, b2, i, i2);
        }
        return this;
    }
}
