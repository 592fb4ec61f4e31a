// Stand-in for JIDE Grids' SpanModel (commercial, not on Maven Central): a table model whose cells may span several cells.
package com.jidesoft.grid;

public interface SpanModel {

    /** The span that covers the cell; a 1x1 span at the cell when it spans nothing. */
    CellSpan getCellSpanAt(int rowIndex, int columnIndex);

    boolean isCellSpanOn();
}
