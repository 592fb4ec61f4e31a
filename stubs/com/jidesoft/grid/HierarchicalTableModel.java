// Stand-in for JIDE Grids' HierarchicalTableModel (commercial, not on Maven Central): a table model
// whose rows can open a child component below them.
package com.jidesoft.grid;

public interface HierarchicalTableModel {

    /** Whether the row has a child component. */
    boolean hasChild(int row);

    boolean isExpandable(int row);

    /** Whether the child is itself a hierarchical table. */
    boolean isHierarchical(int row);

    /** The value handed to the component factory for the row's child. */
    Object getChildValueAt(int row);
}
