// Stand-in for JIDE Grids' RootExpandableRow (commercial, not on Maven Central): the invisible root of a tree table model.
package com.jidesoft.grid;

public class RootExpandableRow extends DefaultExpandableRow {

    public RootExpandableRow() {
        setExpanded(true);
    }

    @Override
    public Object getValueAt(int columnIndex) {
        return null;
    }

    @Override
    public int getLevel() {
        return -1;
    }
}
