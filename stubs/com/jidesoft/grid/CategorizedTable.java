// Stand-in for JIDE Grids' CategorizedTable (commercial, not on Maven Central): the base table of
// the grid stand-ins. It looks up editors and renderers per cell in CellEditorManager and
// CellRendererManager (by the cell's class and editor context when the model is a TreeTableModel),
// applies the cell styles of a StyleModel, reports the cell spans of a SpanModel and checks edited
// values with its jide-oss validators. A cell that cuts its text off shows the text as a tooltip.
package com.jidesoft.grid;

import com.jidesoft.validation.TableValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Vector;

public class CategorizedTable extends JTable {
    private final List<Validator> validators = new ArrayList<>();
    private Color disabledForeground;
    private boolean alwaysRequestFocusForEditor;
    private boolean enableIgnored;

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

    public boolean isEnableIgnored() {
        return enableIgnored;
    }

    /** Whether cells are drawn in their normal colours while the table is disabled. */
    public void setEnableIgnored(boolean enableIgnored) {
        this.enableIgnored = enableIgnored;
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

    /** Paints each cell that spans several columns once across all of them, over the single cells. */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!(getModel() instanceof SpanModel) || !((SpanModel)getModel()).isCellSpanOn() || getRowCount() == 0) {
            return;
        }
        Rectangle clip = g.getClipBounds();
        int first = Math.max(rowAtPoint(new Point(0, clip.y)), 0);
        int last = rowAtPoint(new Point(0, clip.y + clip.height - 1));
        last = last < 0 ? getRowCount() - 1 : last;
        for (int row = first; row <= last; row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                CellSpan span = getCellSpanAt(row, column);
                if (span == null || span.getColumnSpan() <= 1 || convertColumnIndexToView(span.getColumn()) != column) {
                    continue;
                }
                int lastColumn = Math.min(column + span.getColumnSpan() - 1, getColumnCount() - 1);
                Rectangle rect = getCellRect(row, column, false).union(getCellRect(row, lastColumn, false));
                Component component = prepareRenderer(getCellRenderer(row, column), row, column);
                g.setColor(getBackground());
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                // laid out as the table lays out its single cells, since the renderer may have changed its children
                component.setBounds(rect);
                component.doLayout();
                javax.swing.SwingUtilities.paintComponent(g, component, this, rect);
                column = lastColumn;
            }
        }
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
        if (alwaysRequestFocusForEditor && getEditorComponent() != null) {
            getEditorComponent().requestFocusInWindow();
        }
        return startCellEditing(getCellEditor(), row, column);
    }

    /** Stores the value being edited, if a cell is being edited; false when the editor refuses it. */
    public boolean commitEdit() {
        return !isEditing() || getCellEditor().stopCellEditing();
    }

    /** Whether a started edit always moves the focus into the editor. */
    public void setAlwaysRequestFocusForEditor(boolean alwaysRequestFocusForEditor) {
        this.alwaysRequestFocusForEditor = alwaysRequestFocusForEditor;
    }

    /** The bounds that the editor of a cell gets. */
    public Rectangle getEditorCellRect(int row, int column) {
        return getCellRect(row, column, false);
    }

    public void scrollRowToVisible(int row) {
        if (row >= 0 && row < getRowCount()) {
            Rectangle rect = getCellRect(row, 0, true);
            rect.x = getVisibleRect().x;
            rect.width = getVisibleRect().width;
            scrollRectToVisible(rect);
        }
    }

    /** Adds a validator that checks each edited value before it is stored. */
    public void addValidator(Validator validator) {
        validators.add(validator);
    }

    /**
     * Stores the edited value once every validator accepts it. A refused value keeps the editor open
     * (FAIL_BEHAVIOR_PERSIST, by throwing EditingNotStoppedException), drops the edit (REVERT) or
     * stores the result's replacement value (RESET).
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        javax.swing.table.TableCellEditor editor = getCellEditor();
        if (editor != null && !validators.isEmpty()) {
            int row = getEditingRow();
            int column = getEditingColumn();
            Object newValue = editor.getCellEditorValue();
            Object oldValue = getValueAt(row, column);
            for (Validator validator : validators) {
                ValidationResult result = validator.validating(new TableValidationObject(this, oldValue, newValue, row, column));
                if (result != null && !result.isValid()) {
                    if (result.getFailBehavior() == ValidationResult.FAIL_BEHAVIOR_PERSIST) {
                        throw new EditingNotStoppedException(result.getMessage());
                    }
                    if (result.getFailBehavior() == ValidationResult.FAIL_BEHAVIOR_RESET) {
                        removeEditor();
                        setValueAt(result.getNewValue(), row, column);
                    } else {
                        removeEditor();
                    }
                    return;
                }
            }
        }
        super.editingStopped(e);
    }

    /** The renderer of a cell without the tree table's indent and handle around it. */
    public TableCellRenderer getActualCellRenderer(int row, int column) {
        TableCellRenderer renderer = getCellRenderer(row, column);
        if (renderer instanceof TreeTableCellRenderer && ((TreeTableCellRenderer)renderer).getActualRenderer() != null) {
            return ((TreeTableCellRenderer)renderer).getActualRenderer();
        }
        return renderer;
    }

    /** The cell under a point as (column, row) in view indexes; both are -1 off the cells. */
    public Point getCellAt(Point point) {
        int row = rowAtPoint(point);
        int column = columnAtPoint(point);
        return row < 0 || column < 0 ? new Point(-1, -1) : new Point(column, row);
    }

    /** Whether the cell shows its whole text as a tooltip: true when the cell cuts its content off. */
    protected boolean needToolTip(int row, int column, MouseEvent e) {
        Component component = prepareRenderer(getCellRenderer(row, column), row, column);
        return component.getPreferredSize().width > getCellRect(row, column, false).width;
    }

    /** A cell that is cut off shows its whole text; else the renderer's or the table's tooltip. */
    @Override
    public String getToolTipText(MouseEvent event) {
        Point cell = getCellAt(event.getPoint());
        if (cell.y >= 0 && needToolTip(cell.y, cell.x, event)) {
            Component component = prepareRenderer(getActualCellRenderer(cell.y, cell.x), cell.y, cell.x);
            if (component instanceof JLabel && ((JLabel)component).getToolTipText() == null) {
                String text = ((JLabel)component).getText();
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return super.getToolTipText(event);
    }

    /** Called once the editor component is in place; returns whether the cell is being edited. */
    protected boolean startCellEditing(javax.swing.CellEditor cellEditor, int rowIndex, int columnIndex) {
        return isEditing();
    }
}
