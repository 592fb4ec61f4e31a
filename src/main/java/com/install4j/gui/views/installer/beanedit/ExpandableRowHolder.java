/*
 * Mutable holder for a single expandable row, which starts as the row given to the constructor and
 * can be replaced later.
 */
package com.install4j.gui.views.installer.beanedit;

import com.jidesoft.grid.ExpandableRow;

public class ExpandableRowHolder {

    private ExpandableRow row;

    public ExpandableRowHolder(ExpandableRow defaultRow) {
        this.row = defaultRow;
    }

    public ExpandableRow getRow() {
        return row;
    }

    public void setRow(ExpandableRow row) {
        this.row = row;
    }
}
