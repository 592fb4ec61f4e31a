// Stand-in for JIDE Grids' TreeTableUtils (commercial, not on Maven Central).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TreeTableUtils {

    private TreeTableUtils() {
    }

    /** The row object at a row index of a tree table model, null for other models or indexes out of range. */
    public static Row getRow(TableModel model, int rowIndex) {
        return model instanceof TreeTableModel ? ((TreeTableModel<?>)model).getRowAt(rowIndex) : null;
    }
}
