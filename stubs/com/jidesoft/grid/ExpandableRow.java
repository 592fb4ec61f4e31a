// Stand-in for JIDE Grids' ExpandableRow (commercial, not on Maven Central): a tree table row with children.
package com.jidesoft.grid;

public interface ExpandableRow extends Row, Expandable {

    @Override
    Expandable getParent();

    @Override
    int getLevel();
}
