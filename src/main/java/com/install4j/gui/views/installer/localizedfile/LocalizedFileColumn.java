/*
 * Defines the two columns of the localized-file table: a language label and an editable file path.
 * LocalizedFileTable matches the LOCALIZED_FILE spec's String type and LOCALIZED_FILE_CONTEXT to
 * install its file editor and renderer.
 */
package com.install4j.gui.views.installer.localizedfile;

import com.welneria.internal.gui.treetable.Column;
import com.welneria.internal.gui.treetable.ColumnSpec;
import com.install4j.gui.views.localization.LanguageLabelRenderer;

public enum LocalizedFileColumn implements Column {
    LANGUAGE_NAME(new ColumnSpec().setTitle("Language").setWidth(100).setRenderer(LanguageLabelRenderer.class)),
    /**
     * Declaration order fixes the indexes: LANGUAGE_NAME is 0 and LOCALIZED_FILE is 1, which is
     * the index the table keeps selected.
     */
    LOCALIZED_FILE(new ColumnSpec().setTitle("Localized file").setWidth(400).setType(String.class).setEditorContext(LocalizedFileTable.LOCALIZED_FILE_CONTEXT).setNeedsRepaint(true));

    private ColumnSpec columnInfo;

    LocalizedFileColumn(ColumnSpec cinfo) {
        columnInfo = cinfo;
    }

    @Override
    public ColumnSpec getSpec() {
        return columnInfo;
    }
}
