// Stand-in for JIDE Grids' CellEditorManager (commercial, not on Maven Central): the registry of cell
// editor factories by value type and editor context.
package com.jidesoft.grid;

import com.jidesoft.utils.CacheMap;

import javax.swing.CellEditor;
import java.awt.Color;
import java.awt.Font;
import java.util.Date;

public class CellEditorManager {
    private static final CacheMap<CellEditorFactory, EditorContext> CACHE = new CacheMap<>(EditorContext.DEFAULT_CONTEXT);
    private static boolean defaultsInitialized;

    private CellEditorManager() {
    }

    public static void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        CACHE.register(type, factory, context != null ? context : EditorContext.DEFAULT_CONTEXT);
    }

    /** A new editor for the type and context, falling back to the default context and to a text field editor. */
    public static CellEditor getEditor(Class<?> type, EditorContext context) {
        initDefaultEditor();
        EditorContext resolved = context != null ? context : EditorContext.DEFAULT_CONTEXT;
        CellEditorFactory factory = CACHE.getRegisteredObject(type, resolved);
        if (factory == null) {
            factory = CACHE.getRegisteredObject(type, EditorContext.DEFAULT_CONTEXT);
        }
        if (factory instanceof ContextSensitiveCellEditorFactory) {
            CellEditor editor = ((ContextSensitiveCellEditorFactory)factory).create(resolved);
            if (editor != null) {
                return editor;
            }
        }
        return factory != null ? factory.create() : new TextFieldCellEditor(type);
    }

    public static synchronized void initDefaultEditor() {
        if (defaultsInitialized) {
            return;
        }
        defaultsInitialized = true;
        registerEditor(Object.class, () -> new TextFieldCellEditor(String.class), EditorContext.DEFAULT_CONTEXT);
        registerEditor(String.class, () -> new TextFieldCellEditor(String.class), EditorContext.DEFAULT_CONTEXT);
        registerEditor(Boolean.class, BooleanCheckBoxCellEditor::new, EditorContext.DEFAULT_CONTEXT);
        registerEditor(boolean.class, BooleanCheckBoxCellEditor::new, EditorContext.DEFAULT_CONTEXT);
        registerEditor(Color.class, ColorCellEditor::new, EditorContext.DEFAULT_CONTEXT);
        registerEditor(Font.class, FontCellEditor::new, EditorContext.DEFAULT_CONTEXT);
        registerEditor(Date.class, DateCellEditor::new, EditorContext.DEFAULT_CONTEXT);
        registerEditor(Date.class, DateCellEditor::new, DateCellEditor.DATETIME_CONTEXT);
        for (Class<?> type : new Class<?>[] {Integer.class, int.class, Long.class, long.class, Double.class, double.class,
                Float.class, float.class, Short.class, short.class, Byte.class, byte.class}) {
            registerEditor(type, () -> new TextFieldCellEditor(type), EditorContext.DEFAULT_CONTEXT);
        }
    }
}
