/*
 * A callback for registering a table cell renderer for a value class together with its editor
 * context.
 */
package com.install4j.gui.views.installer.beanedit;

import com.jidesoft.grid.EditorContext;

import javax.swing.table.TableCellRenderer;

interface RendererRegistry {
    void registerRenderer(Class<?> clazz, TableCellRenderer tableCellRenderer, EditorContext editorContext);
}
