// Stand-in for JIDE Grids' CellEditorFactory (commercial, not on Maven Central): creates a cell editor per edit.
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface CellEditorFactory {

    CellEditor create();
}
