/*
 * Declares the tree table's single column, NAME, whose cells are drawn by CompositeCellRenderer
 * through the column spec it returns.
 */
package com.install4j.gui.views.installer.beanedit;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum EditorKind implements Column {
    NAME(new ColumnSpec().setRenderer(CompositeCellRenderer.class));

    private ColumnSpec factory;

    EditorKind(ColumnSpec cellRenderer) {
        factory = cellRenderer;
    }

    @Override
    public ColumnSpec getSpec() {
        return factory;
    }
}
