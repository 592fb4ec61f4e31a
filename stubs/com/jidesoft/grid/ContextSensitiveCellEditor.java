// Stand-in for JIDE Grids' ContextSensitiveCellEditor (commercial, not on Maven Central): a table
// cell editor that knows the value type, converter (jide-oss ObjectConverter) and contexts of the
// cell it edits.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import java.awt.event.MouseEvent;
import java.util.EventObject;

public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {
    public static final Border DEFAULT_CELL_EDITOR_BORDER = BorderFactory.createEmptyBorder(0, 2, 0, 0);

    private Class<?> type;
    private ObjectConverter converter;
    private ConverterContext converterContext;
    private EditorContext editorContext;
    private int clickCountToStart = 1;

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    /** The converter set on this editor, else the one registered for its type and converter context. */
    public ObjectConverter getConverter() {
        if (converter != null) {
            return converter;
        }
        return ObjectConverterManager.getConverter(type != null ? type : String.class, converterContext);
    }

    public void setConverter(ObjectConverter converter) {
        this.converter = converter;
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return !(e instanceof MouseEvent) || ((MouseEvent)e).getClickCount() >= clickCountToStart;
    }

    protected String toText(Object value) {
        if (value == null) {
            return "";
        }
        ObjectConverter c = getConverter();
        String text = c != null ? c.toString(value, converterContext) : null;
        return text != null ? text : String.valueOf(value);
    }

    protected Object fromText(String text) {
        if (type == null || type == String.class || type == Object.class) {
            return text;
        }
        ObjectConverter c = getConverter();
        return c != null && c.supportFromString(text, converterContext) ? c.fromString(text, converterContext) : text;
    }
}
