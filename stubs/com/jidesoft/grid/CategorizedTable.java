// Stand-in for JIDE Grids' CategorizedTable (commercial, not on Maven Central): the base table of
// the grid stand-ins. It looks up editors and renderers per cell in CellEditorManager and
// CellRendererManager (by the cell's class and editor context when the model is a TreeTableModel),
// applies the cell styles of a StyleModel and reports the cell spans of a SpanModel.
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.awt.Color;
import java.awt.Component;
import java.util.EventObject;
import java.util.Vector;

public class CategorizedTable extends JTable {
    private Color disabledForeground;

    public CategorizedTable() {
    }

    public CategorizedTable(TableModel model) {
        super(model);
    }

    public CategorizedTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    public CategorizedTable(TableModel model, TableColumnModel columnModel, ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
    }

    public CategorizedTable(int rows, int columns) {
        super(rows, columns);
    }

    public CategorizedTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
    }

    public CategorizedTable(Vector<? extends Vector> rowData, Vector<?> columnNames) {
        super(rowData, columnNames);
    }

    public Color getDisabledForeground() {
        return disabledForeground != null ? disabledForeground : UIManager.getColor("Label.disabledForeground");
    }

    public void setDisabledForeground(Color disabledForeground) {
        this.disabledForeground = disabledForeground;
        repaint();
    }

    /** The span covering the cell (view coordinates), or null when the model has no spans. */
    public CellSpan getCellSpanAt(int row, int column) {
        TableModel model = getModel();
        if (model instanceof SpanModel && ((SpanModel)model).isCellSpanOn() && row >= 0 && column >= 0) {
            int modelRow = convertRowIndexToModel(row);
            return ((SpanModel)model).getCellSpanAt(modelRow, convertColumnIndexToModel(column));
        }
        return null;
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getModel() instanceof TreeTableModel) {
            TreeTableModel<?> model = (TreeTableModel<?>)getModel();
            int modelRow = convertRowIndexToModel(row);
            int modelColumn = convertColumnIndexToModel(column);
            if (getColumnModel().getColumn(column).getCellRenderer() == null) {
                Class<?> type = model.getCellClassAt(modelRow, modelColumn);
                TableCellRenderer renderer = CellRendererManager.getRenderer(type != null ? type : Object.class, model.getEditorContextAt(modelRow, modelColumn));
                if (renderer != null) {
                    return renderer;
                }
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (getModel() instanceof TreeTableModel && getColumnModel().getColumn(column).getCellEditor() == null) {
            TreeTableModel<?> model = (TreeTableModel<?>)getModel();
            int modelRow = convertRowIndexToModel(row);
            int modelColumn = convertColumnIndexToModel(column);
            Class<?> type = model.getCellClassAt(modelRow, modelColumn);
            Object editor = CellEditorManager.getEditor(type != null ? type : Object.class, model.getEditorContextAt(modelRow, modelColumn));
            if (editor instanceof ContextSensitiveCellEditor) {
                ContextSensitiveCellEditor contextEditor = (ContextSensitiveCellEditor)editor;
                contextEditor.setType(type);
                contextEditor.setConverterContext(model.getConverterContextAt(modelRow, modelColumn));
                contextEditor.setEditorContext(model.getEditorContextAt(modelRow, modelColumn));
            }
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor)editor;
            }
        }
        return super.getCellEditor(row, column);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        TableModel model = getModel();
        if (model instanceof StyleModel && ((StyleModel)model).isCellStyleOn()) {
            CellStyle style = ((StyleModel)model).getCellStyleAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
            if (style != null) {
                style.applyTo(component, isCellSelected(row, column));
            }
        }
        return component;
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (!super.editCellAt(row, column, e)) {
            return false;
        }
        return startCellEditing(getCellEditor(), row, column);
    }

    /** Called once the editor component is in place; returns whether the cell is being edited. */
    protected boolean startCellEditing(javax.swing.CellEditor cellEditor, int rowIndex, int columnIndex) {
        return isEditing();
    }
}
