/*
 * Declares the single column of the file list table, a String column tagged with
 * MULTIPLE_FILES_CONTEXT so MultiFileEditor gives its cells a file chooser editor.
 */
package com.install4j.gui.views.files;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;

public enum FileColumn implements Column {
    FILE(new ColumnSpec().setTitle("File").setType(String.class).setEditorContext(MultiFileEditor.MULTIPLE_FILES_CONTEXT).setNeedsRepaint(true));

    private ColumnSpec column;

    FileColumn(ColumnSpec column) {
        this.column = column;
    }

    @Override
    public ColumnSpec getSpec() {
        return column;
    }

}
