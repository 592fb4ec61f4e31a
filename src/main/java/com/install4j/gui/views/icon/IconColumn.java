/*
 * Defines the image table's two columns: the file path, edited with the multi-file editor context
 * and repainted on change, and a fixed-width size column that ImageFileRow fills with the decoded
 * dimensions.
 */
package com.install4j.gui.views.icon;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.install4j.gui.views.files.MultiFileEditor;

public enum IconColumn implements Column {
    FILE(new ColumnSpec().setTitle("Cross-Platform Image File").setType(String.class).
            setEditorContext(MultiFileEditor.MULTIPLE_FILES_CONTEXT).setNeedsRepaint(true)),
    SIZE(new ColumnSpec().setTitle("Size").setType(String.class).
            setWidthAndMax(100));

    private ColumnSpec def;

    IconColumn(ColumnSpec def) {
        this.def = def;
    }

    @Override
    public ColumnSpec getSpec() {
        return def;
    }
}
