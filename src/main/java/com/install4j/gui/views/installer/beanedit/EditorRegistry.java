/*
 * A callback for registering a cell editor factory for a value class together with its editor
 * context.
 */
package com.install4j.gui.views.installer.beanedit;

import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.EditorContext;

interface EditorRegistry {
    void registerEditor(Class<?> clazz, CellEditorFactory cellEditorFactory, EditorContext editorContext);
}
