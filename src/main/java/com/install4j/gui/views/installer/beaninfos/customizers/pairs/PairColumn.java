/*
 * Defines the two table columns, key and value, each a String column with an initial width and the
 * repaint flag set; PairRow switches on these constants and PairTablePanel returns them as its
 * columns.
 */
package com.install4j.gui.views.installer.beaninfos.customizers.pairs;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum PairColumn implements Column {
    KEY(new ColumnSpec().setTitle("Key").setWidth(150).setType(String.class).setNeedsRepaint(true)),
    VALUE(new ColumnSpec().setTitle("Value").setWidth(300).setType(String.class).setNeedsRepaint(true));

    private ColumnSpec definition;

    private PairColumn(ColumnSpec definition) {
        this.definition = definition;
    }

    @Override
    public ColumnSpec getSpec() {
        return definition;
    }
}
