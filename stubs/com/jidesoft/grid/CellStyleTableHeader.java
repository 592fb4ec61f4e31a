// Stand-in for JIDE Grids' CellStyleTableHeader (commercial, not on Maven Central): a table header
// that paints its cell decorators over the header cells and shows a column's tool tip from a
// TreeTableModel.
package com.jidesoft.grid;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class CellStyleTableHeader extends JTableHeader {
    private final List<TableHeaderCellDecorator> decorators = new ArrayList<>();

    public CellStyleTableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }

    public void addCellDecorator(TableHeaderCellDecorator decorator) {
        decorators.add(decorator);
        repaint();
    }

    public TableHeaderCellDecorator[] getCellDecorators() {
        return decorators.toArray(new TableHeaderCellDecorator[0]);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        for (int column = 0; column < getColumnModel().getColumnCount(); column++) {
            Rectangle rect = getHeaderRect(column);
            int modelColumn = getColumnModel().getColumn(column).getModelIndex();
            for (TableHeaderCellDecorator decorator : decorators) {
                decorator.paint(g, this, modelColumn, rect);
            }
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        int column = columnAtPoint(event.getPoint());
        if (column >= 0 && getTable() != null && getTable().getModel() instanceof TreeTableModel) {
            String tip = ((TreeTableModel<?>)getTable().getModel()).getColumnToolTip(getColumnModel().getColumn(column).getModelIndex());
            if (tip != null) {
                return tip;
            }
        }
        return super.getToolTipText(event);
    }
}
