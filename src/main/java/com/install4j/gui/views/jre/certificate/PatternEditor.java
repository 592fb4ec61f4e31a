/*
 * One editable row of a PatternTable, holding a single pattern string typed by PatternColumn.
 */
package com.install4j.gui.views.jre.certificate;

import com.welneria.internal.gui.treetable.ValueRow;

public class PatternEditor extends ValueRow<PatternColumn> {


    public PatternEditor(String value, PatternTable table) {
        super(value, table);
    }

    @Override
    protected Class<PatternColumn> getEnumClass() {
        return PatternColumn.class;
    }

}
