// Stand-in for JIDE Grids' Row (commercial, not on Maven Central): one row of a tree table model.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

public interface Row {

    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);

    Class<?> getCellClassAt(int columnIndex);

    ConverterContext getConverterContextAt(int columnIndex);

    EditorContext getEditorContextAt(int columnIndex);

    Expandable getParent();

    void setParent(Expandable parent);

    Row getNextSibling();

    Row getPreviousSibling();

    int getLevel();
}
