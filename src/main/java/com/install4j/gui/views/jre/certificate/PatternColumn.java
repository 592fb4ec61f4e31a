/*
 * Declares the single "Pattern" column of the pattern table, holding String values and flagged
 * through setNeedsRepaint.
 */
package com.install4j.gui.views.jre.certificate;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum PatternColumn implements Column {

    PATTERN(new ColumnSpec()
            .setTitle("Pattern")
            .setType(String.class)
            .setNeedsRepaint(true));

    private ColumnSpec definition;

    private PatternColumn(ColumnSpec definition) {
        this.definition = definition;
    }

    @Override
    public ColumnSpec getSpec() {
        return definition;
    }

}
