// Stand-in for JIDE Grids' ContextSensitiveCellEditorFactory (commercial, not on Maven Central): a
// cell editor factory that gets the editor context of the cell.
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface ContextSensitiveCellEditorFactory extends CellEditorFactory {

    CellEditor create(EditorContext context);
}
