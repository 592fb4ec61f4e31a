// Stand-in for JIDE Grids' CellRendererManager (commercial, not on Maven Central): the registry of
// table cell renderers by value type and editor context.
package com.jidesoft.grid;

import com.jidesoft.utils.CacheMap;

import javax.swing.table.TableCellRenderer;

public class CellRendererManager {
    private static final CacheMap<TableCellRenderer, EditorContext> CACHE = new CacheMap<>(EditorContext.DEFAULT_CONTEXT);
    private static boolean defaultsInitialized;

    private CellRendererManager() {
    }

    public static void registerRenderer(Class<?> type, TableCellRenderer renderer, EditorContext context) {
        CACHE.register(type, renderer, context != null ? context : EditorContext.DEFAULT_CONTEXT);
    }

    /** The renderer for the type and context, falling back to the default context and to a converting renderer. */
    public static TableCellRenderer getRenderer(Class<?> type, EditorContext context) {
        initDefaultRenderer();
        TableCellRenderer renderer = CACHE.getRegisteredObject(type, context != null ? context : EditorContext.DEFAULT_CONTEXT);
        if (renderer == null) {
            renderer = CACHE.getRegisteredObject(type, EditorContext.DEFAULT_CONTEXT);
        }
        return renderer != null ? renderer : CACHE.getRegisteredObject(Object.class, EditorContext.DEFAULT_CONTEXT);
    }

    public static synchronized void initDefaultRenderer() {
        if (defaultsInitialized) {
            return;
        }
        defaultsInitialized = true;
        registerRenderer(Object.class, new ContextSensitiveCellRenderer(), EditorContext.DEFAULT_CONTEXT);
        BooleanCheckBoxCellRenderer booleanRenderer = new BooleanCheckBoxCellRenderer();
        registerRenderer(Boolean.class, booleanRenderer, EditorContext.DEFAULT_CONTEXT);
        registerRenderer(boolean.class, booleanRenderer, EditorContext.DEFAULT_CONTEXT);
    }
}
