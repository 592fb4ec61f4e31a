// Stand-in for JIDE Grids' StyleModel (commercial, not on Maven Central): a table model that gives cells a style.
package com.jidesoft.grid;

public interface StyleModel {

    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    boolean isCellStyleOn();
}
