// Stand-in for JIDE Grids' Property (commercial, not on Maven Central): one row of a property table,
// with a name, display name, description, category, value type and editor/converter contexts.
// Column 0 shows the property itself (its display name), column 1 its value.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.CellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class Property extends DefaultExpandableRow {
    public static final int COLUMN_NAME = 0;
    public static final int COLUMN_VALUE = 1;

    private String name;
    private String displayName;
    private String description;
    private Class<?> type;
    private String category;
    private EditorContext editorContext;
    private ConverterContext converterContext;
    private boolean editable = true;
    private boolean categoryRow;
    private CellEditor cellEditor;
    private TableCellRenderer tableCellRenderer;

    protected Property() {
    }

    protected Property(String name) {
        this(name, null, null, null);
    }

    protected Property(String name, String description, Class<?> type, String category) {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    public abstract Object getValue();

    public abstract void setValue(Object value);

    /** Whether the value column shows a value; category rows have none. */
    public boolean hasValue() {
        return !categoryRow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName != null ? displayName : name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCategoryRow() {
        return categoryRow;
    }

    public void setCategoryRow(boolean categoryRow) {
        this.categoryRow = categoryRow;
    }

    /** The editor set for this property, else a new one for its type and editor context. */
    public CellEditor getCellEditor() {
        if (cellEditor != null) {
            return cellEditor;
        }
        return CellEditorManager.getEditor(type != null ? type : String.class, editorContext);
    }

    public void setCellEditor(CellEditor cellEditor) {
        this.cellEditor = cellEditor;
    }

    /** The renderer set for this property's value, or null for the table's own. */
    public TableCellRenderer getTableCellRenderer() {
        return tableCellRenderer;
    }

    public void setTableCellRenderer(TableCellRenderer tableCellRenderer) {
        this.tableCellRenderer = tableCellRenderer;
    }

    @Override
    public Object getValueAt(int columnIndex) {
        return columnIndex == COLUMN_VALUE ? getValue() : this;
    }

    @Override
    public void setValueAt(Object value, int columnIndex) {
        if (columnIndex == COLUMN_VALUE) {
            setValue(value);
        }
    }

    @Override
    public boolean isCellEditable(int columnIndex) {
        return columnIndex == COLUMN_VALUE && editable && !categoryRow;
    }

    @Override
    public Class<?> getCellClassAt(int columnIndex) {
        return columnIndex == COLUMN_VALUE && type != null ? type : Property.class;
    }

    @Override
    public ConverterContext getConverterContextAt(int columnIndex) {
        return columnIndex == COLUMN_VALUE ? converterContext : null;
    }

    @Override
    public EditorContext getEditorContextAt(int columnIndex) {
        return columnIndex == COLUMN_VALUE ? editorContext : null;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
