// Stand-in for JIDE Code Editor's CaretPosition (commercial, not on Maven Central): a position as line and column.
package com.jidesoft.editor.caret;

public class CaretPosition {
    public int line;
    public int column;

    public CaretPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CaretPosition && ((CaretPosition)o).line == line && ((CaretPosition)o).column == column;
    }

    @Override
    public int hashCode() {
        return line * 31 + column;
    }

    @Override
    public String toString() {
        return line + ":" + column;
    }
}
