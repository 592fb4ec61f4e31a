// Stand-in for JIDE Grids' HierarchicalTableComponentFactory (commercial, not on Maven Central):
// makes and disposes of the child component shown below an expanded row.
package com.jidesoft.grid;

import java.awt.Component;

public interface HierarchicalTableComponentFactory {

    Component createChildComponent(HierarchicalTable table, Object value, int row);

    void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
